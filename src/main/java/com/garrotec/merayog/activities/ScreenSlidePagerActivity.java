/*
 * Reads three extras: ids, names and a start position. It builds one pager page per id through
 * ScreenSlidePagerAdapter and passes isMyProfile through to it. The names list is indexed by page
 * position, so it must be at least as long as the ids list and in the same order.
 */
package com.garrotec.merayog.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.garrotec.merayog.R;
import com.garrotec.merayog.views.adapters.ScreenSlidePagerAdapter;

import java.util.ArrayList;

/**
 * Profile details, one page per profile of the list that opened it; it opens at the tapped one and
 * a swipe shows the neighbours. The title follows the shown profile's name.
 */
public class ScreenSlidePagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        ArrayList<String> candidateIdList = new ArrayList<>();
        // Ids arrive as any serializable list, and toString turns each one into text; for example,
        // a Long 42 becomes "42".
        for (Object id : (ArrayList<?>) getIntent().getSerializableExtra("candidateIdList")) {
            candidateIdList.add(id.toString());
        }
        final ArrayList<String> candidateNameList = getIntent().getStringArrayListExtra("candidateNameList");
        int position = getIntent().getIntExtra("position", 0);

        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), candidateIdList);
        adapter.setIsMyProfile(getIntent().getBooleanExtra("isMyProfile", false));
        ViewPager pager = (ViewPager) findViewById(R.id.profilePager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(candidateNameList.get(position));
            }
        });
        pager.setCurrentItem(position);
        // Set directly because setCurrentItem(0) on a new pager fires no page change, so the
        // listener alone would leave the title unset.
        setTitle(candidateNameList.get(position));
    }
}
