/*
 * Serializable record of one classroom: a numeric id, a number string, a name, and the list of
 * ClassroomClass entries attached to it. The list is stored as the reference passed to the setter
 * and stays null until it is set.
 */
package com.pelmeria.been;

import java.io.Serializable;
import java.util.List;

public class Classroom implements Serializable {

	private static final long serialVersionUID = -3345350190024524506L;

	private int classroomId;

	private String classroom_name;
	private String classroomNo;
	/**
	 * Serializing a Classroom also writes this list, which works because ClassroomClass is
	 * Serializable as well.
	 */
	private List<ClassroomClass> listClassroomClass;

	public String getClassroom_name() {
		return classroom_name;
	}

	public void setClassroom_name(String classroom_name) {
		this.classroom_name = classroom_name;
	}

	public List<ClassroomClass> getListClassroomClass() {
		return listClassroomClass;
	}

	public void setListClassroomClass(List<ClassroomClass> listClassroomClass) {
		this.listClassroomClass = listClassroomClass;
	}

	public int getClassroomId() {
		return classroomId;
	}

	public void setClassroomId(int classroomId) {
		this.classroomId = classroomId;
	}

	public String getClassroomNo() {
		return classroomNo;
	}

	public void setClassroomNo(String classroomNo) {
		this.classroomNo = classroomNo;
	}

	@Override
	public String toString() {
		// Includes the nested list, so each ClassroomClass is printed through its own toString.
		return "Classroom [classroomId=" + classroomId + ", classroomNo="
				+ classroomNo + ", classroom_name=" + classroom_name
				+ ", listClassroomClass=" + listClassroomClass + "]";
	}

}
