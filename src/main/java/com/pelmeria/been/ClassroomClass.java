/*
 * Serializable entry holding a course name, begin and end lesson numbers, the int fields center,
 * key and i, and a begin/end time string. The setters store values as given, with no range checks
 * and no check that beginLesson is at most endLesson.
 */
package com.pelmeria.been;

import java.io.Serializable;

public class ClassroomClass implements Serializable {
	private static final long serialVersionUID = 3202835264710481091L;
	private String courseName;
	private int beginLesson;
	private int endLesson;
	private int center;
	private int key;
	private int i;
	private String beginEndTime;

	public String getCourseName() {
		return courseName;
	}

	/**
	 * The parameter is named course_name, but it sets courseName.
	 */
	public void setCourseName(String course_name) {
		this.courseName = course_name;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public int getBeginLesson() {
		return beginLesson;
	}

	public void setBeginLesson(int beginLesson) {
		this.beginLesson = beginLesson;
	}

	public int getEndLesson() {
		return endLesson;
	}

	public void setEndLesson(int endLesson) {
		this.endLesson = endLesson;
	}

	public int getCenter() {
		return center;
	}

	public void setCenter(int center) {
		this.center = center;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getBeginEndTime() {
		return beginEndTime;
	}

	public void setBeginEndTime(String beginEndTime) {
		this.beginEndTime = beginEndTime;
	}

	@Override
	public String toString() {
		// beginEndTime is left out of this string.
		return "ClassroomClass [courseName=" + courseName + ", beginLesson="
				+ beginLesson + ", endLesson=" + endLesson + ", center="
				+ center + ", key=" + key + ", i=" + i + "]";
	}

}
