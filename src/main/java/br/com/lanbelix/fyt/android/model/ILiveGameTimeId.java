package br.com.lanbelix.fyt.android.model;

/**
 * Classe que possui a descrição de cada faze da partija.
 * 
 * */
public interface ILiveGameTimeId {

	/**
	 * Pre-Jogo (Engloba todos os eventos do dia até o momento em que a partida
	 * é iniciada)
	 */
	public static final int PRE_JOGO = 1;

	/**
	 * Primeiro Tempo Prorrogação.
	 */
	public static final int PRIMEIRO_TEMPO_PRORROGACAO = 5;

	/**
	 * Segundo Tempo
	 */
	public static final int SEGUNDO_TEMPO = 4;

	/**
	 * Segundo Tempo Prorrogação
	 */
	public static final int SEGUNDO_TEMPO_PRORROGACAO = 6;

	/**
	 * Fim de Jogo
	 */
	public static final int FIM_JOGO = 8;

	/**
	 * Pênaltis
	 */
	public static final int PENALTIS = 7;

	/**
	 * Partida Paralizada
	 */
	public static final int PARTIDA_PARALISADA = 9;

	/**
	 * Intervalo
	 */
	public static final int INTERVALO = 3;

	/**
	 * Primeiro Tempo
	 */
	public static final int PRIMEIRO_TEMPO = 2;

}
