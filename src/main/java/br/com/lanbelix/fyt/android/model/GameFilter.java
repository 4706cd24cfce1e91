package br.com.lanbelix.fyt.android.model;

/**
 * Parameters of the request for the games of a club.
 * 
 * Parametros da consulta dos jogos de um clube.
 */
public class GameFilter {
	
	public final String PRD = "sports";
	public final String SRV = "matchesTeam";
	public final String CONTENTTYPE = "json";
	
	/**
	 * Referring to clube id.
	 * Refere se ao id do clube.
	 */
	public String idClube;
	
	/**
	 * Referring to the month and year of the query.
	 * Referencia ao mes e ano da consulta.
	 */
	public String mesAno;
	
	/**
	 * Referring to BR, ES or MX.
	 * Referencia a BR, ES ou MX.
	 */
	public String countryCode;
	
	/**
	 * Referring to id Fornecedor.
	 * Referencia ao ID do fornecedor.
	 */
	public String idFornecedor;
	
	/**
	 * Referring to timezone of related region.
	 * Referencia ao timezone do pais.
	 */
	public String timezone;
	
	/**
	 * Unknown or null countries fall back to the BR values. The same ids appear in
	 * GameList.ID_FORNECEDORES, indexed like the application's countryAbrevNames.
	 */
	public static String getIdFornecedor(String country) {
		return "BR".equals(country) ? "1" : "ES".equals(country) ? "9"
				: "MX".equals(country) ? "2" : "1";
	}

	public static String getTimezone(String country) {
		return "BR".equals(country) ? "America/Sao_Paulo" : "ES"
				.equals(country) ? "Europe/Madrid" : "MX"
				.equals(country) ? "America/Mexico_City"
				: "America/Sao_Paulo";
	}
	
}
