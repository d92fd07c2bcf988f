package com.calbenia.model;

/**
 * Result of POST "new_game": the id of the game just started.
 */
public class StartGameResult {
	public int game_id;

	public int getGame_id() {
		return game_id;
	}
}
