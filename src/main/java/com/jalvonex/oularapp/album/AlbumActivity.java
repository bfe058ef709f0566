/*
 * Browses a category tree that arrives as one flat list of AlbumBean nodes, where each node keeps
 * the indices of its direct children in that same list. dir(pos) shows the children of the node at
 * pos and records pos in curIndex, which the click listener reads to turn a tapped row back into a
 * list index. Tapping a normal category pushes curIndex onto orderStack and descends. Tapping a
 * bottom category opens AlbumDetailActivity2 with the whole list and that index. Back pops
 * orderStack, or finishes when it is empty, and album rows do nothing when tapped.
 */
package com.jalvonex.oularapp.album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class AlbumActivity extends BasicNaviableActivity {
    public final int root;
    public Button backBtn;
    public ArrayList<AlbumBean> mItemArray;
    public InputStream is;
    /**
     * Index in mItemArray of the node whose children are on screen; it is -1 until the first dir
     * call.
     */
    public int curIndex;
    /**
     * Indices of the ancestors passed on the way down: each descent pushes one and each back press
     * pops one, so its size is the depth below the first screen.
     */
    public Stack<Integer> orderStack;
    public CatagoryAdapter adapter;
    
    public AlbumActivity(){
        super();
        mItemArray = new ArrayList<AlbumBean>();
        orderStack= new Stack<Integer>();
        root = 0;
        curIndex = -1;
    }
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        titleText.setText(R.string.album_category);
        listview.setDivider(getResources().getDrawable(R.drawable.news_list_divider));
        // The request is for this module's category list. The list is shown only when the response
        // is non-null, so a failed request leaves the list view without an adapter or a click
        // listener.
        new HttpResponese(this,dataAccess.getString("ALBUM_LIST_CATE")+"&appModuleId="+modId, modId,new HttpResponese.RequestDataListener() {
			
			@Override
			public void getData(Object obj) {
				if(obj!=null){
					mItemArray = (ArrayList) obj;
					show();
				}
			}
		});
    }
    private void show(){
        // The first screen is node 0, and the listener is set only after mItemArray holds data,
        // because each tap indexes into it.
        dir(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumBean item = mItemArray.get(curIndex);
                AlbumBean sonItem;
                if(item.mType.equals("category")){
                    // Rows map one to one onto the current node's mChildPosArray, the same list
                    // the adapter counts; for example, row 1 stands for the list index stored at
                    // mChildPosArray.get(1).
                    int childPos = item.mChildPosArray.get(position);
                    sonItem = mItemArray.get(childPos);
                    if(sonItem.mType.equals("category")){
                        // A bottom category opens the detail screen instead of descending; any
                        // other cateType value leaves the tap with no effect.
                        if(sonItem.cateType.equals("bottom_category")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("itemArray", mItemArray);
                            bundle.putInt("catePos", childPos);
                            Intent intent = new Intent(AlbumActivity.this, AlbumDetailActivity2.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if(sonItem.cateType.equals("normal_category")){
                            // The push happens before dir changes curIndex so back returns here:
                            // at node 0, tapping a child at index 5 pushes 0, and back later pops
                            // 0 and redraws it.
                            orderStack.add(curIndex);
                            dir(childPos);
                        }
                    }
                }
            }
        });
    }
    /**
     * Each press undoes one descent, and with an empty stack the first screen is showing, so the
     * activity closes.
     */
    public void onBackPressed(){
        if(orderStack.size()>0){
            curIndex = orderStack.pop();
            dir(curIndex);
        }else{
            finish();
        }
    }
    /**
     * Builds a fresh adapter over the shared list for node pos and makes pos the current node.
     */
    private void dir(int pos){
        adapter = new CatagoryAdapter(mItemArray, pos);
        listview.setAdapter(adapter);
        curIndex = pos;
    }
    // Builds each node's direct child and album index lists from the depth-ordered flat list
    private void proccessItemArray(){
        // The scan below expects each node to be followed by its whole subtree, and every index it
        // stores is a position in the reversed list.
        Collections.reverse(mItemArray);
        for( int i = 0; i<mItemArray.size(); i++){
            AlbumBean node = mItemArray.get(i);
            for(int j= i + 1; j<mItemArray.size(); j++){
                AlbumBean nextNode = mItemArray.get(j);
                // The subtree ends at the first node that is not deeper than this one.
                if(nextNode.mDeep<=node.mDeep) break;
                // Only depth+1 nodes count as direct children, and cateType follows the last of
                // them. For A(0, category), B(1, category), C(2, album), D(1, album), A gets [1,3]
                // and ends bottom_category because D is an album, while B gets [2].
                if(nextNode.mDeep == node.mDeep + 1){
                    node.mChildPosArray.add(j);
                    if(nextNode.mType.equals("album")){
                        node.cateType= "bottom_category";
                    }else node.cateType = "normal_category";
                }
                // Categories also collect every album anywhere in their subtree; in the example
                // above A gets [2,3], and getView takes the first of these as the thumbnail.
                if(node.mType.equals("category")){
                    if(nextNode.mType.equals("album")){
                        node.mAlbumPosArray.add(j);
                    }
                }
                
            }
        }
        Log.i("CX","process result:-----------------------------------");
        for( int i = 0; i<mItemArray.size(); i++){
            AlbumBean node = mItemArray.get(i);
            if(node.mType.equals("category")){
                Log.i("CX", node.mType + ":" +node.name+":"+node.cateType);
                // Reverses each category's child order, so for example [1,3] becomes [3,1].
                Collections.reverse(node.mChildPosArray);
            }
        }
    }
    private void startActivity(int childPos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemArray", mItemArray);
        bundle.putInt("catePos", childPos);
        Intent intent = new Intent(AlbumActivity.this, AlbumDetailActivity2.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * Lists the direct children of one node, sharing the activity's list and the node's own
     * mChildPosArray rather than copying them.
     */
    public class CatagoryAdapter extends BaseAdapter {
        
        public int mIndex;
        public AlbumBean mCate;
        public ArrayList<AlbumBean> mItemArray;
        public ArrayList<Integer> mChildPosArray;
        
        AsyncImageLoaderPhoto asyncImageLoader;
        
        public CatagoryAdapter(ArrayList<AlbumBean> ItemArray, int index){
            mChildPosArray = new ArrayList<Integer>();
            mItemArray = ItemArray;
            mIndex = index;
            asyncImageLoader = new AsyncImageLoaderPhoto();
            // An index past the end leaves an empty child list, so an empty response shows no rows
            // instead of throwing.
            if(index<ItemArray.size()) {
                mCate = ItemArray.get(index);
                mChildPosArray = mCate.mChildPosArray;
            }
        }
        @Override
        public int getCount() {
            return mChildPosArray.size();
        }

        @Override
        public Object getItem(int position) {
            int childIndex = mChildPosArray.get(position);
            AlbumBean item = mItemArray.get(childIndex);
            String name ="";
            if(item.mType.equals("album")){
                name = item.albumName;
            }else if(item.mType.equals("category")){
                name = item.name;
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own ImageView and tag.
            View view = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_category_item, null);
            ImageView iv   = (ImageView) view.findViewById(R.id.albumcategory_image_iv);
            TextView tv = (TextView) view.findViewById(R.id.albumcategory_name_tv);
            String name = "";
            AlbumBean item = (AlbumBean)getItem(position);
            if(item.mType.equals("album")){
                name = item.albumName;
            }else if(item.mType.equals("category")){
                name = item.name;
            }
            // Rows whose node has no album below it are set to GONE and get no name or image.
            if(item==null || item.mAlbumPosArray.size()==0 ){
                view.setVisibility(View.GONE);
            }else{
                // The thumbnail is the image of the first album collected for this node.
                AlbumBean node = mItemArray.get(item.mAlbumPosArray.get(0));
                String imageUrl = node.imageLink;
                if(imageUrl!=null&&!imageUrl.equals("")){
                    view.setVisibility(View.VISIBLE);
                    // The URL tag lets the callback find this ImageView with findViewWithTag once
                    // the download ends; a row no longer tagged with that URL is not found and
                    // keeps its image.
                    iv.setTag(imageUrl);
                    Drawable dw = asyncImageLoader
                            .loadDrawable(
                                    imageUrl,
                                    new AsyncImageLoaderPhoto.ImageCallback() {

                                        @Override
                                        public void imageLoaded(
                                                Drawable imageDrawable,
                                                String imageUrl) {
                                            ImageView imageViewByTag = (ImageView) listview
                                                    .findViewWithTag(imageUrl);
                                            if (imageViewByTag != null && imageDrawable!=null) {
                                                imageViewByTag
                                                        .setImageDrawable(imageDrawable);
                                            }
                                        }
                                    });
                    // A null return means no image yet, so the icon shows until the callback sets
                    // the downloaded one.
                    if (dw == null) {
                        iv.setImageResource(R.drawable.icon);
                    } else {
                        iv.setImageDrawable(dw);
                    }
                }
                tv.setText(name);
                // Even and odd positions alternate backgrounds, and hidden rows still count as
                // positions, so two visible rows can share a shade.
                if (position%2 == 0) {
                    view.setBackgroundResource(R.drawable.new_bg_even_postion);
                } else {
                    view.setBackgroundResource(R.drawable.new_bg_odd_postion);
                }
            }
            
            return view;
            
        }
    }

}
