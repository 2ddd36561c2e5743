/*
 * Shows the device's photo albums as a grid and, when one is tapped, opens ImageGridActivity with
 * that album's images. onCreate reads the caller's count, type and Urls extras, loads the album
 * list through AlbumHelper, and then binds it to the grid. Those extras are passed on to the grid
 * screen, so earlier selections and the type-specific user id carry over to it. With a count of 3
 * this screen stays on the back stack; with any other count it hands its result duty to the grid
 * screen and closes.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.calnetor.education.find.adapter.ImageBucketAdapter;
import com.calnetor.education.find.bean.ImageBucket;
import com.calnetor.education.utils.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class TestPicActivity extends Activity {
    /**
     * count and type are filled from the launching Intent, and each defaults to 0 when its extra
     * is absent.
     */
    private int count, type = 0;
    ImageBucketAdapter adapter;// 自定义的适配器
    AlbumHelper helper;
    List<ImageBucket> dataList;
    GridView gridView;
    /**
     * Stays null when the caller passes no Urls extra, and it is forwarded only when present.
     */
    private String[] selectedUrls;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Static, so every instance shares it, and each run of initData replaces it.
     */
    public static  Bitmap bimap;
    private ImageView common_image_grid_cancle;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_bucket);

        helper = AlbumHelper.getHelper();

        // init must run before getImagesBucketList is called in initData, so it comes first.
        helper.init(getApplicationContext());
        count = getIntent().getIntExtra("count", 0);
        selectedUrls = getIntent().getStringArrayExtra("Urls");
        type = getIntent().getIntExtra("type", 0);
        // initData must run before initView, because the adapter is built from dataList.
        this.initData();

        this.initView();

    }

    /**

     * 初始化数据

     */

    private void initData() {

        dataList = helper.getImagesBucketList(false);
        bimap = BitmapFactory.decodeResource(

                getResources(),

                R.drawable.find_add_pic);

    }



    /**

     * 初始化view视图

     */

    private void initView() {

        gridView = (GridView) findViewById(R.id.gridview);

        adapter = new ImageBucketAdapter(TestPicActivity.this, dataList);

        common_image_grid_cancle = (ImageView) findViewById(R.id.common_image_grid_cancle);


        gridView.setAdapter(adapter);

        // Reads the same extra as the field count, so both hold the same value.
        final int count = getIntent().getIntExtra("count", 0);


        common_image_grid_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,

                                    int position, long id) {
                // With a count of 3 the grid screen is started on top and this one stays open, so
                // backing out returns to the album list.
                if (count == 3) {
                    Intent intent = new Intent(TestPicActivity.this, ImageGridActivity.class);

                    // The bucket's imageList must be Serializable or this cast throws.
                    intent.putExtra(EXTRA_IMAGE_LIST,

                            (Serializable) dataList.get(position).imageList);
                    intent.putExtra("count",3);
                    intent.putExtra("type",type);
                    if(type == 1){
                            // Only type 1 carries the public_user_id extra on to the next screen.
                            intent.putExtra("public_user_id",getIntent().getStringExtra("public_user_id"));
                    }
                    if(selectedUrls != null){
                        intent.putExtra("Urls", selectedUrls);
                    }
                    startActivity(intent);

                } else {
                    // For any other count, FLAG_ACTIVITY_FORWARD_RESULT lets ImageGridActivity
                    // return its result to this screen's caller directly, which is why this screen
                    // can finish right after starting it.
                    Intent intent = new Intent(TestPicActivity.this, ImageGridActivity.class);

                    intent.putExtra(EXTRA_IMAGE_LIST,

                            (Serializable) dataList.get(position).imageList);
                    intent.putExtra("type",type);
                    if(type == 1){
                        intent.putExtra("public_user_id",getIntent().getStringExtra("public_user_id"));
                    }
                    if(selectedUrls != null){
                        intent.putExtra("Urls", selectedUrls);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }

            }

        });

    }

}
