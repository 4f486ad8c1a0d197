/*
 * Holds one item as eleven public string fields, each readable directly. Every value stays text,
 * so nothing here parses or checks the prices.
 */
package com.dalmevio.bean;

/**
 * 订餐首页集合封装
 *
 */
public class Food {
	
	public String cid;
	public String isyk;
	public String cprice;
	public String cdw;
	public String cname;
	public String cykprice;
	public String cykdw;
	public String cbz;
	public String ctoadd;
	public String cpho;
	/**
	 * Unlike the other ten fields, flag has no getter or setter and is left out of toString, so it
	 * is reached only through the public field.
	 */
	public String flag;
	
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getIsyk() {
		return isyk;
	}
	public void setIsyk(String isyk) {
		this.isyk = isyk;
	}
	public String getCprice() {
		return cprice;
	}
	public void setCprice(String cprice) {
		this.cprice = cprice;
	}
	public String getCdw() {
		return cdw;
	}
	public void setCdw(String cdw) {
		this.cdw = cdw;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCykprice() {
		return cykprice;
	}
	public void setCykprice(String cykprice) {
		this.cykprice = cykprice;
	}
	public String getCykdw() {
		return cykdw;
	}
	public void setCykdw(String cykdw) {
		this.cykdw = cykdw;
	}
	public String getCbz() {
		return cbz;
	}
	public void setCbz(String cbz) {
		this.cbz = cbz;
	}
	public String getCtoadd() {
		return ctoadd;
	}
	public void setCtoadd(String ctoadd) {
		this.ctoadd = ctoadd;
	}
	public String getCpho() {
		return cpho;
	}
	public void setCpho(String cpho) {
		this.cpho = cpho;
	}
	
	/**
	 * Lists every field but flag in declaration order, and prints a null field as the text null.
	 */
	@Override
	public String toString() {
		
		return "Food [cid="+cid+"," +
				" isyk="+isyk+"," +
				" cprice="+cprice+"," +
				" cdw="+cdw+"," +
				" cname="+cname+"," +
				" cykprice="+cykprice+"," +
				" cykdw="+cykdw+"," +
				" cbz="+cbz+"," +
				" ctoadd="+ctoadd+"," +
				" cpho="+cpho+"]";
	}
}
