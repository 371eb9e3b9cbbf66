/*
 * Holds the names and SQL text for the app's local SQLite database: the database name and schema
 * version, and for each of five tables its name, its column names, a create statement and a drop
 * statement. The handler classes import these constants statically, so a column renamed here
 * changes both the create statement and every query that uses it. No table declares a key or
 * unique column, so SQLite itself lets several rows share an id; CategoryHandler and C_NHandler
 * look for an existing row before inserting.
 */
package com.example.travelzoo.db;

public class DBInfo {
    public static class DB{
       public static final String DB_NAME = "travelzoo_db";

       public static final int VERSION = 6;  
        
   }
    public static class news_table{
        public static final String NEWS_TABLE = "news";

        public static final String NEWS_ID = "news_id";
        public static final String NEWS_TITLE = "news_title";
        public static final String NEWS_AUR = "news_aur";
        public static final String NEWS_CONTENT = "news_content";
        /**
         * ICON_ID here is "main_icon", while category_table also has an ICON_ID meaning "icon_id";
         * CategoryHandler imports the category one, so which column a class uses depends on its
         * static import.
         */
        public static final String ICON_ID = "main_icon";
        public static final String NEWS_TIME = "news_time"  ;
        public static final String NEWS_COMMENTS = "news_comments";
        /**
         * This and the praise and share counts are declared INTEGER below; SQLite type names are
         * case-insensitive, so this matches the lowercase integer used for news_time.
         */
        public static final String NEWS_COLLECTNUM = "news_collectnum";
        public static final String NEWS_PRAISENUM = "news_praisenum";
        public static final String NEWS_SHARENUM = "news_sharenum";
        public static final String NEWS_COLLECT = "news_collect" ;
        public static final String NEWS_EXPIRED = "news_expired"  ;

        public static final String NEWS_ISFULL = "news_isfull"    ;
        public static final String NEWS_SYN = "news_syn"    ;
        
        

        /**
         * "if not exists" makes this statement do nothing when the table is already there, so
         * running it again neither fails nor clears existing rows.
         */
        public static final String CREATE_USER_TABLE = "create table if not exists " 
                + NEWS_TABLE + "(" 
                + NEWS_ID + " text, " 
                + NEWS_TITLE + " text, " 
                + NEWS_TIME + " integer, " 
                + ICON_ID + " text, "
                + NEWS_AUR + " text, "
                + NEWS_CONTENT + " text, "
                + NEWS_COLLECT + " text, "
                + NEWS_ISFULL + " text, "
                + NEWS_COMMENTS + " text, "
                + NEWS_COLLECTNUM + " INTEGER, "
                + NEWS_PRAISENUM + " INTEGER, "
                + NEWS_SHARENUM + " INTEGER, "
                + NEWS_EXPIRED + " text, "
                + NEWS_SYN + " text"
                +")";

        /**
         * "if exists" lets the drop run even when the table was never created.
         */
        public static final String DROP_TABLE = "drop table if exists " 
                + NEWS_TABLE + ";";
        
        
    }
    
    
    
    /**
     * Same layout as news_table, with an m prefix on every name and without the comment, counter
     * and expired columns.
     */
    public static class mnews_table{
        public static final String MNEWS_TABLE = "mnews";

        public static final String MNEWS_ID = "mnews_id";
        public static final String MNEWS_TITLE = "mnews_title";
        public static final String MNEWS_AUR = "mnews_aur";
        public static final String MNEWS_CONTENT = "mnews_content";
        public static final String MICON_ID = "mmain_icon";
        public static final String MNEWS_TIME = "mnews_time";
        public static final String MNEWS_COLLECT = "mnews_collect";
        public static final String MNEWS_ISFULL = "mnews_isfull";
        public static final String MNEWS_SYN = "mnews_syn"    ;

        public static final String CREATE_USER_TABLE = "create table if not exists " 
                + MNEWS_TABLE + "(" 
                + MNEWS_ID + " text, " 
                + MNEWS_TITLE + " text, " 
                + MNEWS_TIME + " integer, " 
                + MICON_ID + " text, "
                + MNEWS_AUR + " text, "
                + MNEWS_CONTENT + " text, "
                + MNEWS_COLLECT + " text, "
                + MNEWS_ISFULL + " text, "
                + MNEWS_SYN + " text"
                +")";

        public static final String DROP_TABLE = "drop table if exists " 
                + MNEWS_TABLE + ";";
    }
    

    /**
     * Rows link a category id to a news id and an image, all stored as text; NEWS_ID shares its
     * value "news_id" with the news_table column of the same name.
     */
    public static class category_news1{
        public static final String CN_TABLE = "category_news";

        public static final String NEWS_ID = "news_id";
        public static final String CATEGORY_ID = "category_id";
        public static final String CATEGORY_IMG = "category_img";
       
        public static final String CREATE_USER_TABLE = "create table if not exists " 
                + CN_TABLE + "(" 
                + NEWS_ID + " text, " 
                + CATEGORY_ID + " text, "   
                + CATEGORY_IMG + " text"     
                +")";

        public static final String DROP_TABLE = "drop table if exists " 
                + CN_TABLE + ";";
    }
    
    /**
     * Flag columns are text; CategoryHandler writes "yes" or "no" into cate_recom and cate_def,
     * and cate_sub holds whatever text the Category carries.
     */
    public static class category_table{
        public static final String CATE_TABLE = "category";

        public static final String CATE_ID = "cate_id";
        public static final String CATE_NAME = "cate_name";
        public static final String ICON_ID = "icon_id";
        public static final String CATE_ENDTIME = "cate_endtime";
        public static final String CATE_RECOM = "cate_recom";
        public static final String CATE_DEF = "cate_def";
        public static final String CATE_SUB = "cate_sub";

        public static final String CREATE_USER_TABLE = "create table if not exists " 
                + CATE_TABLE + "(" 
                + CATE_ID + " text, " 
                + CATE_NAME + " text, "
                + ICON_ID + " text, " 
                + CATE_SUB + " text, "                
                + CATE_DEF + " text, "                
                + CATE_ENDTIME + " text, " 
                + CATE_RECOM + " text"                
                +");";

        public static final String DROP_TABLE = "drop table if exists " 
                + CATE_TABLE + ";";
        
    }
    /**
     * Mirrors category_table column for column, each name carrying a my prefix.
     */
    public static class mycategory_table{
        public static final String MYCATE_TABLE = "mycategory";

        public static final String MYCATE_ID = "mycate_id";
        public static final String MYCATE_NAME = "mycate_name";
        public static final String MYICON_ID = "myicon_id";
        public static final String MYCATE_ENDTIME = "mycate_endtime";
        public static final String MYCATE_RECOM = "mycate_recom";
        public static final String MYCATE_DEF = "mycate_def";
        public static final String MYCATE_SUB = "mycate_sub";

        public static final String CREATE_USER_TABLE = "create table if not exists " 
                + MYCATE_TABLE + "(" 
                + MYCATE_ID + " text, " 
                + MYCATE_NAME + " text, "
                + MYICON_ID + " text, "                
                + MYCATE_SUB + " text, "                
                + MYCATE_DEF + " text, "                
                + MYCATE_ENDTIME + " text, " 
                + MYCATE_RECOM + " text"                
                +");";

        public static final String DROP_TABLE = "drop table if exists " 
                + MYCATE_TABLE + ";";
        
    }

}
