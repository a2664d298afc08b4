/*
 * Carries one match_id between DBManager and either match table; the no-argument constructor
 * leaves it null.
 */
package com.belvedor.databases;

public class Save_Match_Bean {
	public String match_id;
	
	public Save_Match_Bean(){
		
	}
	public Save_Match_Bean(String match_id){
		super();
		this.match_id = match_id;
	}
	
	public String getMatch_id() {
		return match_id;
	}
	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

}
