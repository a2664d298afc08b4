/*
 * Carries a program id and its collect time between DBManager and the football_program_collect
 * table, whose two text columns match these fields.
 */
package com.belvedor.databases;

public class Save_FootBall_Program_Bean {
	/**
	 * Fields are public as well as having accessors, so either path changes the same value.
	 */
	public String program_id;
	public String collect_time;

	public Save_FootBall_Program_Bean() {

	}

	public Save_FootBall_Program_Bean(String program_id) {
		super();
		this.program_id = program_id;
	}

	public Save_FootBall_Program_Bean(String program_id, String collect_time) {
		super();
		this.program_id = program_id;
		this.collect_time = collect_time;
	}

	public String getProgram_id() {
		return program_id;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public String getCollect_time() {
		return collect_time;
	}

	public void setCollect_time(String collect_time) {
		this.collect_time = collect_time;
	}

}
