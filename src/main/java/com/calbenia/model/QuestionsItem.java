/*
 * Gson-mapped question with private fields and a getter and setter for each. Fields such as
 * bannerTitle and ansType take their snake_case JSON keys through SerializedName. It is the
 * element type of ChillModeQuestionModel's question list. Because it is Serializable, a non-null
 * imageBitmap is written through SerialBitmap's PNG encoding.
 */
package com.calbenia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionsItem implements Serializable {

    @SerializedName("image")
    private String image;

    @SerializedName("writeanswer")
    private String writeanswer;

    /**
     * keyboard, id, type and ansType are ints here, so a missing key leaves 0.
     * PracticeQuestionInfoResult holds the same values as strings.
     */
    @SerializedName("keyboard")
    private int keyboard;

    @SerializedName("times")
    private String times;

    /**
     * Typed as a list of Object, so Gson fills it with generic maps, lists, strings and doubles
     * rather than a task class. Callers must inspect and cast each element.
     */
    @SerializedName("task")
    private List<Object> task;

    @SerializedName("answer")
    private ArrayList<String> answer;

    @SerializedName("banner_title")
    private String bannerTitle;

    @SerializedName("id")
    private int id;

    @SerializedName("banner_image")
    private String bannerImage;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private int type;

    @SerializedName("ans_type")
    private int ansType;

    /**
     * Has no annotation and starts null. It holds an image decoded by code rather than a JSON
     * value.
     */
    public SerialBitmap imageBitmap = null;


    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setWriteanswer(String writeanswer) {
        this.writeanswer = writeanswer;
    }

    public String getWriteanswer() {
        return writeanswer;
    }

    public void setKeyboard(int keyboard) {
        this.keyboard = keyboard;
    }

    public int getKeyboard() {
        return keyboard;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTimes() {
        return times;
    }

    public void setTask(List<Object> task) {
        this.task = task;
    }

    public List<Object> getTask() {
        return task;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAnsType(int ansType) {
        this.ansType = ansType;
    }

    public int getAnsType() {
        return ansType;
    }

    /**
     * Prints the int fields in quotes like the strings, and prints task and answer through their
     * lists' own toString. imageBitmap is left out.
     */
    @Override
    public String toString() {
        return "QuestionsItem{" +
                "image = '" + image + '\'' +
                ",writeanswer = '" + writeanswer + '\'' +
                ",keyboard = '" + keyboard + '\'' +
                ",times = '" + times + '\'' +
                ",task = '" + task + '\'' +
                ",answer = '" + answer + '\'' +
                ",banner_title = '" + bannerTitle + '\'' +
                ",id = '" + id + '\'' +
                ",banner_image = '" + bannerImage + '\'' +
                ",title = '" + title + '\'' +
                ",type = '" + type + '\'' +
                ",ans_type = '" + ansType + '\'' +
                "}";
    }
}
