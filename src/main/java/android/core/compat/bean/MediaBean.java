/*
 * Maps one row of the xUtils Media table. Only fields carrying a Column annotation become columns,
 * so userid and icond live on the object but are not stored.
 */
package android.core.compat.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Media")
public class MediaBean {
	private int userid;
	/**
	 * Starts at 0 and, having no Column, is never filled from the table, so loaded rows carry 0
	 * here until set.
	 */
	private int icond=0;
	@Column(name = "ispass")
	private int ispass;
	@Column(name = "mediatype")
	private int mediatype;
	@Column(name = "url")
	private String url;
	@Column(name = "iconurl")
	private String iconurl;
	/**
	 * Primary key whose value is generated by the database on insert rather than supplied by the
	 * caller.
	 */
	@Column(name = "id" ,isId = true,autoGen = true,property="NOT NULL")
	private int id;
	// 文件编码
	@Column(name = "mediacode")
	private String mediacode;
	public int getIcond() {
		return icond;
	}
	public void setIcond(int icond) {
		this.icond = icond;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getIspass() {
		return ispass;
	}

	public void setIspass(int ispass) {
		this.ispass = ispass;
	}

	public int getMediatype() {
		return mediatype;
	}

	public void setMediatype(int mediatype) {
		this.mediatype = mediatype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMediacode() {
		return mediacode;
	}

	public void setMediacode(String mediacode) {
		this.mediacode = mediacode;
	}
}
