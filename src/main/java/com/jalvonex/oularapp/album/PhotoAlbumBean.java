/*
 * Serializable data holder for one photo, passed in intent bundles between the album screens, with
 * every value, counts included, kept as a String.
 */
package com.jalvonex.oularapp.album;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class PhotoAlbumBean extends Result implements Serializable{
	
	/**
	 * A fixed id keeps serialized copies readable after compatible field changes, instead of the
	 * id Java would compute from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 文章Id
	 */
	public String aid;
	/**
	 * 专辑Id
	 */
	public String albumId;
	/**
	 * 应用Id
	 */
	public String appId;
	/**
	 * 模块Id
	 */
	public String appModuleId;
	/**
	 * 所属分类Id
	 */
	public String categoryId;
	/**
	 *  所属专辑Id 
	 */
	public String imgAlbum;
	/**
	 * 评论数
	 */
	public String imgCommentcount;
	/**
	 * 下载数
	 */
	public String imgDown;
	/**
	 * 收藏数
	 */
	public String imgFav;
	/**
	 *  图片Id
	 */
	public String imgId;
	/**
	 *图片链接 
	 */
	public String imgLink;
	/**
	 * 播放数
	 */
	public String imgPlaycount;
	/**
	 *  发布日期
	 */
	public String imgPubdate;
	/**
	 * 图片大小
	 */
	public String imgSize;
	/**
	 *标题 
	 */
	public String imgTitle;
	/**
	 * 赞数
	 */
	public String imgUp;
	/**
	 *上传图片时间 
	 */
	public String imgUploadTime;
	/**
	 *缩略图
	 */
	public String thumbLink;
	/**
	 *用户名 
	 */
	public String username;
	/**
	 * Lists all nineteen fields declared here, in declaration order; nothing from Result appears.
	 */
	@Override
	public String toString() {
		return "PhotoAlbumBean [aid=" + aid + ", albumId=" + albumId
				+ ", appId=" + appId + ", appModuleId=" + appModuleId
				+ ", categoryId=" + categoryId + ", imgAlbum=" + imgAlbum
				+ ", imgCommentcount=" + imgCommentcount + ", imgDown="
				+ imgDown + ", imgFav=" + imgFav + ", imgId=" + imgId
				+ ", imgLink=" + imgLink + ", imgPlaycount=" + imgPlaycount
				+ ", imgPubdate=" + imgPubdate + ", imgSize=" + imgSize
				+ ", imgTitle=" + imgTitle + ", imgUp=" + imgUp
				+ ", imgUploadTime=" + imgUploadTime + ", thumbLink="
				+ thumbLink + ", username=" + username + "]";
	}
	
}
