/*
 * Shows the bitmaps loaded from the batimage asset folder in a vertical list, or an empty-state
 * message when the folder yields none. Loading runs synchronously inside onCreate, so the progress
 * bar is made visible and then hidden again before the first frame is drawn. A tap on a row saves
 * that row's index under imagePosKey and passes it to vibhavapps_CustomService, and
 * vibhavapps_BSettings reads the saved index back when it resumes.
 */
package com.ixdator.batterylevelnavigationbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdator.batterylevelnavigationbar.util.ImageAdapter;
import com.ixdator.batterylevelnavigationbar.util.MiscUtils;
import com.ixdator.batterylevelnavigationbar.util.PreferenceKeys;
import com.ixdator.batterylevelnavigationbar.util.PrefsUtil;
import com.ixdator.batterylevelnavigationbar.util.RecyclerClickListener;
import com.ixdator.batterylevelnavigationbar.util.vibhavapps_CustomService;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class vibhavapps_BarList
        extends AppCompatActivity
{
    Context context;

    TextView headerText, emptyText;
    ImageView optionIcon;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Starts empty and is replaced by the list from loadAssetBitmaps in onCreate.
     */
    ArrayList<Bitmap> images = new ArrayList<>();

    ImageAdapter adapter;

    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void back(View view)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibhavapps_activity_bar_list);
        // Full-screen window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = this;
        this.headerText = ((TextView)findViewById(R.id.my_header_text));
        this.optionIcon = ((ImageView)findViewById(R.id.ivoption));
        this.recyclerView = ((RecyclerView)findViewById(R.id.rcvimage));
        this.emptyText = ((TextView)findViewById(R.id.tvnothing));
        this.progressBar = ((ProgressBar)findViewById(R.id.pbar));
        this.headerText.setText(R.string.batimage);
        this.optionIcon.setVisibility(View.INVISIBLE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setVisibility(View.GONE);
        // Top padding scales from 95 px at 1920 px tall; a 1280-px screen gets 95*1280/1920 = 63
        // px.
        this.recyclerView.setPadding(0, 95 * getResources().getDisplayMetrics().heightPixels / 1920, 0, 0);
        this.progressBar.setVisibility(View.VISIBLE);
        this.images = MiscUtils.loadAssetBitmaps(this.context, "batimage");
        // With no bitmaps no adapter is set, and the list stays hidden behind the empty text.
        if (this.images.size() == 0)
        {
            this.emptyText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        else
        {
            this.emptyText.setVisibility(View.GONE);
            this.adapter = new ImageAdapter(this.context, this.images);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.progressBar.setVisibility(View.GONE);
        // The touch listener is attached even when the list is empty, so with no rows no clicks
        // reach it.
        this.recyclerView.addOnItemTouchListener(new RecyclerClickListener(this.context, this.recyclerView, new RecyclerClickListener.OnItemClickListener()
        {
            @Override
            public final void onItemClick(int position)
            {
                // The index is an adapter position. It is saved under imagePosKey and read back by
                // the settings screen as imagePos.
                PrefsUtil.putIntPref(vibhavapps_BarList.this.context, PreferenceKeys.navbarKey, PreferenceKeys.imagePosKey, position);
                // The service is told about every tap, whatever the current batteryState.
                vibhavapps_CustomService.setImagePos(vibhavapps_BarList.this.context, position);
            }
        }));
    }
}
