package br.com.lanbelix.fyt.android.model;

import java.io.Serializable;

/**
 * Query parameters for feed requests. Fields left null are still sent as null map values by
 * loadFeeds, except id and the from_* group.
 */
public class FeedFilter implements Serializable{
	private static final long serialVersionUID = -4712253868260415896L;
    public static String COMMENT = "comment";
    public static String ARTICLE = "article";
    public static String COMMENT_FRIEND = "comment-friend";
    
    /**
     * Default page size, sent as a string.
     */
    public static String FETCH_SIZE = "5";
    
    // Definições de tipo para ponto de annotatio
    /** Tipo de objeto para comentários */
    public static String TC_COMMENT = "COMMENT";
    /** Tipo de objeto para artigos */
    public static String TC_ARTICLE = "ARTICLE";
    /** Tipo de objeto para galerias */
    public static String TC_GALLERY = "PHOTO";
    /** Tipo de objeto para vídeos */
    public static String TC_VIDEO = "VIDEO";
    
    
    public String channelId;
    public String application = "followyourteam";
    public String groupPath = "br";
    public String objectId;
    public String fromId;
    public String fromType;
    /**
     * Sent only when both fromId and fromType are set.
     */
    public String fetchNew = "true";
    public String pageSize = FETCH_SIZE;
    public String newsSize = "100";
    public String id;
    public String[] feedFilter;
	public String[] friendList;
    public String country;
}
