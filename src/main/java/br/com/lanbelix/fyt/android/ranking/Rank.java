package br.com.lanbelix.fyt.android.ranking;

/**
 * Shared static settings for ranking requests; changing a field affects every later addRank call.
 */
public class Rank {

  // Servidor
  public static String server = "http://ranking.example/";
  // Aplicação
  public static String application = "followyourteam";
  // Country
  public static String groupPath = "br";
  // Identificador único do objeto
  public static String objectId = "TIME.TIME.TIME.ID-EVENTO";
  // Pontuação
  public static int rankValue = 1;
  // Sempre utilizar ‘multivalued’
  public static String rankType = "MULTIVALUED";
  // URL para ser redirecionado ao clicar no item do ranking, se ela for passada pelo sdk ela tem prioridade sobre esta
  public static String uri = "http://portal.example";
  // Descrição do objeto
  public static String objectDescription = "ranking";

  public static String type = "MINUTEBYMINUTE";
  // Intervalo restrito do ranking
  public static String restrictedRange = "";

  /**
   * Builds the JSON-RPC addRank body by plain concatenation, so arguments are not escaped and must
   * not contain quotes.
   */
  public static String addRank(String objectId, int rankValue, String uriO) {
		
	  StringBuilder s = new StringBuilder();
	  
	  s.append("{"+
		         "\"version\":\"1.1\","+
		         "\"method\":\"addRank\","+
		         "\"id\":\"1\","+
		         "\"params\":{ "+
		         "\"objectId\":\"" + objectId + "\","+
		         "\"application\":\"" + application + "\""+
		         ",\"uri\":\"" + (uriO == null ? uri : uriO) + "\""+
		         ",\"groupPath\":\"" + groupPath + "\""+
		         ",\"objectDescription\":\"" + objectDescription + "\""+
		         ",\"type\":\"" + type + "\""+
		         ",\"rankValue\":\"" + rankValue + "\""+
		         ",\"rankType\":\"" + rankType + "\""+
		         ",\"restrictedRange\":\""+ restrictedRange + "\"}}");
	  
	  return s.toString();
  }
	  


}
