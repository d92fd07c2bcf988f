package com.calbenia.model;

import java.io.Serializable;

/**
 * One challenged friend of a game. The field names are the JSON keys of
 * CompleteGameResult.challengers, so the same class serves objects read by Gson and those built on
 * the friend list. isFrom is 1 for Facebook, 2 for contacts and 0 for none.
 */
@SuppressWarnings("serial")
public class CompleteGameChallengers implements Serializable {
	public int user_id, game_id;
	public String name, image;
	public int isFrom;

	public CompleteGameChallengers(int user_id, String nickname, int gameId, String image, int isFrom) {
		this.user_id = user_id;
		this.name = nickname;
		this.game_id = gameId;
		this.image = image;
		this.isFrom = isFrom;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
