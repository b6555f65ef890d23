/*
 * Mutable bean of eight text slots, c1 to c8, each stored and returned as given.
 */
package br.com.zenronor.nfe.dto;

/**
 * One row of SqlDAO.executeQuery: the first eight columns as text.
 */
public class SqlDTO {

	/**
	 * Only eight slots exist, so a wider row cannot be held whole, and a slot that is not filled
	 * stays null.
	 */
	private String c1;
	private String c2;
	private String c3;
	private String c4;
	private String c5;
	private String c6;
	private String c7;
	/**
	 * Every slot is a String, so numbers and dates arrive here already as text and any parsing is
	 * left to the caller.
	 */
	private String c8;

	public String getC1() {
		return c1;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public String getC2() {
		return c2;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}

	public String getC3() {
		return c3;
	}

	public void setC3(String c3) {
		this.c3 = c3;
	}

	public String getC4() {
		return c4;
	}

	public void setC4(String c4) {
		this.c4 = c4;
	}

	public String getC5() {
		return c5;
	}

	public void setC5(String c5) {
		this.c5 = c5;
	}

	public String getC6() {
		return c6;
	}

	public void setC6(String c6) {
		this.c6 = c6;
	}

	public String getC7() {
		return c7;
	}

	public void setC7(String c7) {
		this.c7 = c7;
	}

	public String getC8() {
		return c8;
	}

	public void setC8(String c8) {
		this.c8 = c8;
	}
}
