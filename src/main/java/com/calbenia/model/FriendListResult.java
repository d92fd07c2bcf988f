/*
 * Holds one friend entry's ids, profile strings and selection flags. The strings start empty,
 * except flag, which starts as "0".
 */
package com.calbenia.model;

public class FriendListResult {

    public int user_id,isFrom;
    public String fbid = "", nickname = "", email = "", image = "", ranks = "", points = "",created="",name="",searchText="";
    public String flag = "0";
    public String updated="";
    public boolean isSelected;
    public boolean isAppUser=false;
    public String titledisplay = "";

}
