package com.calbenia.model;

/**
 * Result of the forgot-password call; declares no members, so an instance carries no data.
 */
public class LogoutResponse {

}
