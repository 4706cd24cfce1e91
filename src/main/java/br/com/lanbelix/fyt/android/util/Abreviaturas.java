/*
 * Maps team identifiers to three-letter abbreviations and cleans up team-name strings.
 * getShortName scans the static abreviaturas table for an exact match on its first column and
 * otherwise falls back to the first three characters of the input. normalizar strips accents,
 * punctuation and extra whitespace. normalizer turns a name into a lowercase, hyphenated form
 * without accents. The table is the only shared state, and the three methods do not call one
 * another.
 */
package br.com.lanbelix.fyt.android.util;

public class Abreviaturas {

	
	/**
	 * Each row holds a lookup key (uppercase), a display name and a three-letter code;
	 * getShortName matches only the key and returns only the code. Codes are not unique: GOIAS and
	 * GOIANIA both give GOI, and SERTAOZINHO and SERGIPE both give SER. So a code cannot be mapped
	 * back to one row.
	 */
	private static String[][] abreviaturas ={
		{"ABC","ABC","ABC"},
		{"AMERICAMG","América-MG","AMG"},
		{"AMERICARN","América-rn","ARN"},
		{"ASA","Asa","ASA"},
		{"ATLETICOGO","Atlético-GO","ATG"},
		{"ATLETICOMG","Atlético-MG","CAM"},
		{"ATLETICOPR","Atlético-PR","CAP"},
		{"AVAI","Avai","AVA"},
		{"BAHIA","Bahia","BAH"},
		{"BOA","Boa","BOA"},
		{"BOTAFOGO","Botafogo","BOT"},
		{"BRAGANTINO","Bragantino","BRA"},
		{"CEARA","Ceara","CEA"},
		{"CORINTHIANS","Corinthians","COR"},
		{"CORITIBA","Coritiba","CFC"},
		{"CRB","CRB","CRB"},
		{"CRICIUMA","Criciuma","CRI"},
		{"CRUZEIRO","Cruzeiro","CRU"},
		{"FIGUEIRENSE","Figueirense","FIG"},
		{"FLAMENGO","Flamengo","FLA"},
		{"FORTALEZA","Fortaleza","FOR"},
		{"GOIAS","Goias","GOI"},
		{"FLUMINENSE","Fluminense","FLU"},
		{"GREMIO","Grêmio","GRE"},
		{"GREMIO BARUERI","Grêmio Barueri","BAR"},
		{"GUARANI","Guarani","GUA"},
		{"GUARATINGUETA","Guaratinguetá","GTA"},
		{"INTERNACIONAL","Internacional","INT"},
		{"IPATINGA","Ipatinga","IPA"},
		{"JOINVILLE","Joinville","JOI"},
		{"NAUTICO","Náutico","NAU"},
		{"PALMEIRAS","Palmeiras","PAL"},
		{"PARANA","Parana","PAR"},
		{"PONTE PRETA","Ponte preta","PON"},
		{"PORTUGUESA","Portuguesa","POR"},
		{"RIVERPLATE SE","River-plate Se","RIV"},
		{"SANTOS","Santos","SAN"},
		{"SAO CAETANO","São caetano","SCA"},
		{"SAO PAULO","São Paulo","SPO"},
		{"SPORT","Sport","SPT"},
		{"VASCO DA GAMA","Vasco da gama","VAS"},
		{"VITORIA","Vitória","VIT"},
		{"MARILIA","Marília","MAR"},
		{"SINOP","Sinop","SIN"},
		{"OLE BRASIL","Olé Brasil","OLE"},
		{"MOGI MIRIM","Mogi Mirim","MOG"},
		{"JIPARANA","Ji-Parana","JPR"},
		{"UBERLANDIA","Uberlândia","UBE"},
		{"RIO PRETO","Rio Preto","RIP"},
		{"BATATAIS","Batatais","BAT"},
		{"RONDONOPOLIS","Rondonópolis","REC"},
		{"FERROVIARIA","Ferroviária","FER"},
		{"LINHARES","Linhares","LIR"},
		{"MONTE AZUL","Monte Azul","MOA"},
		{"PORTOPE","Porto-PE","PPE"},
		{"GAMA","Gama","GAM"},
		{"BOTAFOGOSP","Botafogo-SP","BSP"},
		{"SANTO ANDRE","Santo André","STA"},
		{"CONFIANÇA","Confiança","CON"},
		{"LEMENSE","Lemense","LEM"},
		{"PAULISTA","Paulista","PTA"},
		{"SUMARE","Sumaré","SUM"},
		{"GOIANIA","Goiânia","GOI"},
		{"SAO CARLOS","São Carlos","SCR"},
		{"UNIAO SAO JOAO","União são joão","USJ"},
		{"AQUIDAUANENSE","Aquidauanense","AQU"},
		{"SERTAOZINHO","Sertãozinho","SER"},
		{"RB BRASIL","RB Brasil","RBB"},
		{"AUDAX SP","Audax SP","ASP"},
		{"SETE DE DOURADOS","Sete de dourados","SET"},
		{"SAO BERNARDO","São bernardo","SBD"},
		{"NOROESTE","Noroeste","NOR"},
		{"ATLETICOAC","Atlético-AC","AAC"},
		{"JUVENTUDESP","Juventude-SP","JSP"},
		{"SANTOSPB","Santos-PB","SPB"},
		{"DESPORTIVA FERROVIARIA","Desportiva Ferroviária","DES"},
		{"BRASILIS","Brasilis","BRL"},
		{"FLAMENGOPI","Flamengo-PI","ECF"},
		{"TAUBATE","Taubaté","TAU"},
		{"REMO","Remo","REM"},
		{"SAO FRANCISCOBA","São Francisco-BA","SFC"},
		{"PRIMEIRA CAMISA","Primeira camisa","PCA"},
		{"CRUZEIRODF","Cruzeiro-DF","CDF"},
		{"XV DE PIRACICABA","XV de Piracicaba","PIR"},
		{"INTER DE LIMEIRA","Inter de limeira","ITL"},
		{"ASSU","Assu","ASU"},
		{"VITORIAPE","Vitória-PE","VPE"},
		{"DESPORTIVO BRASIL","Desportivo Brasil","DBR"},
		{"GREMIO OSASCO","Grêmio Osasco","OSA"},
		{"ORATORIO","Oratório","ORA"},
		{"CAXIAS","Caxias","CAX"},
		{"NACIONALSP","Nacional-SP","NAC"},
		{"SERGIPE","Sergipe","SER"},
		{"PALMAS","Palmas","PMS"},
		{"TABOAO DA SERRA","Taboão da serra","TAB"},
		{"CSA","CSA","CSA"},
		{"SAO JOSESP","São josé-sp","SAJ"},
		{"AMERICANOMA","Americano-MA","AMA"},
		{"VILA NOVA","Vila nova","VIL"},
		{"FLAMENGOSP","Flamengo-sp","AAF"},
		{"NACIONALAM","Nacional-AM","NAM"},
		{"JUVENTUDE","Juventude","JUV"},
		{"CHAPECOENSE","Chapecoense","CHA"},
		{"PAYSANDU","Paysandu","PAY"},
		{"MIRASSOL","Mirassol","MIR"},
		{"AMERICASP","América-SP","ARP"},
		{"LINENSE","Linense","LIN"},
	
		
	};
	
	
	/**
	 * Linear scan with case-sensitive equals where the first matching row wins, so "ATLETICOMG"
	 * gives "CAM". With no match the first three characters are returned, so "Atlético-MG" gives
	 * "Atl". longName must be non-null, and an unmatched name needs at least three characters or
	 * substring throws StringIndexOutOfBoundsException.
	 */
	public static String getShortName(String longName){
		for(int i=0;i< abreviaturas.length;i++){
			String item = abreviaturas[i][0];
			if(longName.equals(item)){
			  return abreviaturas[i][2];
			  
			}			
		}
		
		
		
		return longName.substring(0,3);
	}
	/**
	 * Normaliza a string tirando acentos e caracteres especiais.
	 */
	public static String normalizar(String parametro) {
			
			// Null or whitespace-only input yields an empty string instead of an exception.
			if ((parametro == null) || (parametro.trim().length() == 0))
				return "";
			
			// tratando caracteres acentuados
			String[][] caracteresAcento = new String[][] {
					
					{"Á", "A"}, {"É", "E"}, {"Í", "I"}, {"Ó", "O"}, {"Ú", "U"},
					{"À", "A"}, {"È", "E"}, {"Ì", "I"}, {"Ò", "O"}, {"Ù", "U"},
					{"Â", "A"}, {"Ê", "E"}, {"Î", "I"}, {"Ô", "O"}, {"Û", "U"},
					{"Ä", "A"}, {"Ë", "E"}, {"Ï", "I"}, {"Ö", "O"}, {"ü", "U"},
					{"Ã", "A"}, {"Õ", "O"}};
			
			// replaceAll treats each entry as a regular expression; accented letters have no
			// special meaning there, so each is replaced literally.
			for(int i=0; i<caracteresAcento.length; i++)
				parametro = parametro.replaceAll(caracteresAcento[i][0], caracteresAcento[i][1]);
			// tratando caracteres especiais
			String[] caracteresEspeciais = new String[] {
					"\\.", ",", "-", ":", "\\(", "\\)", "\ufffd", "\\|", "\\\\", "\ufffd"
			};
			
			// Dot, parentheses, pipe and backslash are regex metacharacters and so are escaped.
			// Removal runs before the whitespace steps, so the gap left in "A - B", which becomes
			// "A  B", is collapsed afterwards.
			for(int i=0; i < caracteresEspeciais.length; i++) {
				parametro = parametro.replaceAll(caracteresEspeciais[i], "");
			}
			
			// removendo espaços do início e do fim
			parametro = parametro.replaceAll("^\\s+", "");
			parametro = parametro.replaceAll("\\s+$", "");
			// substituindo múltiplos espaços por espaço
			// simples
			parametro = parametro.replaceAll("\\s+", " ");
			// Worked example: "  ATLÉTICO-MG.  " becomes "  ATLETICO-MG.  ", then "  ATLETICOMG
			// ", then "ATLETICOMG", which is also a key in the abbreviation table.
			return parametro;
		}
	
	/**
	 * Converte a String para Upper Case, remove os acentos e substitui os espaços por "-"
	 * @param time team_name
	 * @return nome normalizado em minúsculas
	 */
	public static String normalizer(String time){
		// Uppercasing first means the table only needs uppercase accented letters; both case
		// conversions use the default locale, and a null time throws NullPointerException.
		String str=time.toUpperCase();
		
		// tratando caracteres acentuados
		String[][] caracteresAcento = new String[][] {

				{"Á", "A"}, {"É", "E"}, {"Í", "I"}, {"Ó", "O"}, {"Ú", "U"},
				{"À", "A"}, {"È", "E"}, {"Ì", "I"}, {"Ò", "O"}, {"Ù", "U"},
				{"Â", "A"}, {"Ê", "E"}, {"Î", "I"}, {"Ô", "O"}, {"Û", "U"},
				{"Ä", "A"}, {"Ë", "E"}, {"Ï", "I"}, {"Ö", "O"}, {"Ü", "U"},
				{"Ã", "A"}, {"Õ", "O"}, {"Ç", "C"}, {" ", "-"}};
		
		// Each single space gets its own hyphen and runs are not collapsed, so "São  Paulo"
		// becomes "SÃO  PAULO", then "SAO--PAULO", then "sao--paulo".
		for(int i=0; i<caracteresAcento.length; i++)
			str = str.replaceAll(caracteresAcento[i][0], caracteresAcento[i][1]);
		
		return str.toLowerCase();
	}



}
