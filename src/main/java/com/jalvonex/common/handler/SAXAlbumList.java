/*
 * Turns nested category and album XML into one flat list of AlbumBean items with parent-to-child
 * index links. Start tags push a new item and deepen the level; end tags pop it and append it, so
 * the list fills in post-order. getData then reverses the list so every parent precedes its whole
 * subtree and records each node's child and album indexes. Call getData once, after parsing: a
 * second call reverses the list again and appends the indexes again.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.album.AlbumBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXAlbumList extends DefaultHandler {
	
	 public ArrayList<AlbumBean> getData()
	 {
		 proccessItemArray();
		 return itemArray; 
	 }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
    	curTag = localName;
    	// Each element's text is collected from its start tag on, however many chunks it comes in.
    	builder = new StringBuilder();
        // Attributes are read only when there are exactly two and their names come in the order
        // haveChild, havealbum; otherwise both fields keep their defaults.
        if (localName.equals("category")) {
        	preDeep = curDeep;
            curDeep ++;
            curItem = new AlbumBean();
            curItem.mType = "category";
            curItem.mDeep = curDeep;
            if(attributes.getLength()==2){
            	if(attributes.getQName(0).equals("haveChild")){//第一个属性名
            		curItem.haveChild = attributes.getValue(0);
                }
                if(attributes.getQName(1).equals("havealbum")){//第二个属性名
                	curItem.havealbum = attributes.getValue(1);
                }
            }
            itemStack.push(curItem);
        }
        if (localName.equals("album")) {
        	preDeep = curDeep;
            curDeep ++;
        	curItem = new AlbumBean();
            curItem.mType = "album";
            curItem.mDeep = curDeep;
            itemStack.push(curItem);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    	
    	 
    	if(localName.equals("category")) {
    		curItem = itemStack.pop();
    		curItem.mDeep = curDeep;
    		itemArray.add(curItem);
    		preDeep = curDeep;
    		curDeep--;
        }
    	if(localName.equals("album")) {
    		curItem = itemStack.pop();
    		curItem.mDeep = curDeep;
    		itemArray.add(curItem);
    		preDeep = curDeep;
    		curDeep--;
        }
        // Field text goes to curItem, the item last pushed or popped, so field tags must come
        // before any nested category or album inside their item.
        if(localName.equals("name")) {
            curItem.name = builder.toString();
        }
        if(localName.equals("categoryid")) {
            curItem.categoryId = builder.toString();
        }else if(localName.equals("appid")) {
            curItem.appId = builder.toString();
        }else if(localName.equals("appModuleId")){
        	curItem.appModuleId= builder.toString();
        }
        if(localName.equals("albumid")) {
        	curItem.albumId = builder.toString();
        }else if(localName.equals("albumname")) {
        	curItem.albumName = builder.toString();
        }else if(localName.equals("piccount")){
        	// parseInt throws NumberFormatException on empty or non-numeric text, which ends the
        	// parse.
        	curItem.picCount =Integer.parseInt(builder.toString());
        }else if(localName.equals("imagelink")) {
        	curItem.imageLink = builder.toString();
        }else if(localName.equals("desc")){
        	curItem.desc = builder.toString();
        }else if(localName.equals("fav")){
        	curItem.fav = Integer.parseInt(builder.toString());
        }
        else if(localName.equals("commentcount")) {
        	curItem.commentCount = Integer.parseInt(builder.toString());
        }	         
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
     builder.append(ch, start, length);
    }
    int curDeep = 0;
    int preDeep;
    StringBuilder builder;
    String curTag;
    AlbumBean curItem;
    Stack<AlbumBean> itemStack = new Stack<AlbumBean>();
    ArrayList<AlbumBean> itemArray = new ArrayList<AlbumBean>();
    private void proccessItemArray()
    {
    	// Example: <category><album/><album/></category> ends as [A1, A2, C]; reversing gives [C,
    	// A2, A1], so C at 0 finds children at 1 and 2, which the final loop flips to [2, 1], back
    	// in document order.
    	Collections.reverse(itemArray);
    	for(int i=0;i<itemArray.size();i++){
    		AlbumBean node = itemArray.get(i);
    		// Because a parent precedes its subtree, the scan from i+1 stops at the first item no
    		// deeper than node; only items one level deeper are direct children, and cateType is
    		// left from the last one scanned, which is the first child in document order.
    		for(int j=i+1;j<itemArray.size();j++)
    		{
    			AlbumBean child = itemArray.get(j);
    			if(child.mDeep<=node.mDeep)//层级不比当前节点深就跳出循环
    				break;
				if(child.mDeep==node.mDeep+1)
				{
					node.mChildPosArray .add(j);
					if(child.mType.equals("album")){
					 node.cateType = "bottom_category";
					}else{
						node.cateType = "normal_category";
					}
				}
				// mAlbumPosArray collects every album in the subtree, not only direct children,
				// and stays in reversed document order.
				if(node.mType.equals("category")&&child.mType.equals("album"))
				{
					node.mAlbumPosArray .add(j);
				}
    		}
    	}
    	for(int i=0;i<itemArray.size();i++){
    		AlbumBean node = itemArray.get(i);
    		if(node.mType.equals("category")){
    			Collections.reverse(node.mChildPosArray);
    		}
    		
    	}
    }
}
