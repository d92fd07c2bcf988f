/*
 * Declares an empty type with no fields or methods.
 */
package com.calbenia.model;

public class OtpModel {

}
