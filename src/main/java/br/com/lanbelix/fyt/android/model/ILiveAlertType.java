package br.com.lanbelix.fyt.android.model;

/**
 * Integer codes for the alertType of a narration entry, from 0 to 6.
 */
public interface ILiveAlertType {

	/**
	 * Lance Comum
	 * */
	public static final int LANCE_COMUM = 0;

	/**
	 * GOL
	 */
	public static final int GOL = 1;

	/**
	 * Substituição
	 */
	public static final int SUBSTITUICAO = 2;

	/**
	 * Cartão Amarelo.
	 */
	public static final int CARTAO_AMARELO = 3;

	/**
	 * Cartão vermelho
	 */
	public static final int CARTAO_VERMELHO = 4;

	/**
	 * Gol Contra
	 */
	public static final int GOL_CONTRA = 5;

	/**
	 * Gol de Pênalti
	 */
	public static final int GOL_PENALTI = 6;

}
