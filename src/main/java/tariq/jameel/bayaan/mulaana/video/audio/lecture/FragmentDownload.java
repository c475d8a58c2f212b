/*
 * Hosts two tabs of downloaded content, audio and video, in a ViewPager linked to a TabLayout.
 * Each time the view is created, it builds a new adapter on the child fragment manager. The two
 * page fragments are reused if they already exist, and the audio page receives a reference to this
 * fragment.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.adapter.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class FragmentDownload extends Fragment
{
    ViewPager viewPager;
    TabLayout tabLayout;
    public FragmentDownloadsVideos video;
    public FragmentDownloadsAudio audio;
    public ViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.download_main, container, false );
        initilizeControl(rootView);

        return rootView;
    }

    private void initilizeControl(View rootView)
    {
        viewPager =(ViewPager)rootView.findViewById(R.id.pager);
        // The pager gets its adapter before the tabs are linked to it, so the tab strip can take
        // its titles from the pages added there.
        setupViewPager();
        tabLayout=(TabLayout)rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager()
    {
        // The null checks keep the same page fragments when the view is rebuilt, so only the
        // adapter is new each time.
        if(audio==null)
        {
            audio = new FragmentDownloadsAudio(FragmentDownload.this);
        }

        if(video==null)
        {
            video = new FragmentDownloadsVideos();
        }

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(audio, "Audio");
        adapter.addFragment(video, "Video");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }




}
