/*
 * Holds the list of Company entries from a company query. getCompanies hands out the list itself,
 * so changes made by the caller show here.
 */
package com.valtalor.https.result;

import com.valtalor.data.domain.Company;

import java.util.ArrayList;

public class RE_SupportCompany extends RE_Common{
	
	private ArrayList<Company> companies = new ArrayList<Company>();

	public ArrayList<Company> getCompanies() {
		return companies;
	}

	public void addCompany(Company company) {
		this.companies.add(company);
	}
}
