/*
 * Holds one item line of an order, with the two prices as Double, isyk and ctoadd as int, and the
 * rest, the count included, as strings. The accessors only copy values, and toString lists them
 * all.
 */
package com.dalmevio.bean;

import java.io.Serializable;

public class MyOrder_content_list implements Serializable {
		private String cid,cdw,cname,cykdw,cbz,cpho,ccount;
		/**
		 * Boxed Doubles stay null when never set, so a caller that unboxes getCprice or
		 * getCykprice must handle null.
		 */
		private Double cprice,cykprice;
		/**
		 * Primitive ints default to 0 when never set, so a missing value cannot be told apart from
		 * a real 0.
		 */
		private int ctoadd,isyk;
		public String getCcount() {
			return ccount;
		}
		public void setCcount(String ccount) {
			this.ccount = ccount;
		}
		
		/**
		 * @param cykprice the cykprice to set
		 */
		public void setCykprice(Double cykprice) {
			this.cykprice = cykprice;
		}
		public String getCid() {
			return cid;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
		public int getIsyk() {
			return isyk;
		}
		public void setIsyk(int isyk) {
			this.isyk = isyk;
		}
		public Double getCprice() {
			return cprice;
		}
		public void setCprice(Double cprice) {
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
		public Double getCykprice() {
			return cykprice;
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
		public int getCtoadd() {
			return ctoadd;
		}
		public void setCtoadd(int ctoadd) {
			this.ctoadd = ctoadd;
		}
		public String getCpho() {
			return cpho;
		}
		public void setCpho(String cpho) {
			this.cpho = cpho;
		}
		@Override
		public String toString() {
			// Appends ccount last, after a row of dots and with no field label.
			return "MyOrder_content_list [cid=" + cid + ", isyk=" + isyk
					+ ", cprice=" + cprice + ", cdw=" + cdw + ", cname="
					+ cname + ", cykprice=" + cykprice + ", cykdw=" + cykdw
					+ ", cbz=" + cbz + ", ctoadd=" + ctoadd + ", cpho=" + cpho+
					"....."+ccount+"]";
		}
		
		
}
