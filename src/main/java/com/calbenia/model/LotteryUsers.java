package com.calbenia.model;

/**
 * One lottery user; declares no members, so an instance carries no data.
 */
public class LotteryUsers {

}
