/*
 * Shows a list of picture paths one per page in a ViewPager, loading web addresses as URLs and
 * other paths as local files. newInstance packs the paths and start page into arguments. onCreate
 * copies them into the paths list and builds the adapter, and onCreateView hands that adapter to
 * the pager and turns to the start page. The adapter reads the shared paths list on every call, so
 * setPhotos only refills it and notifies. setPhotos must come after onCreateView, since it also
 * moves viewPager.
 */
package cn.evlalia.core.utils.photopicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;

/**
 * Pages through pictures (paths), starting at one; newInstance also takes where the tapped
 * thumbnail sat on screen and its size. A screen may place it in its layout and give it the
 * pictures with setPhotos.
 */
public class PhotoPagerFragment extends Fragment {

    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    private static final String ARG_THUMBNAIL_LOCATION = "THUMBNAIL_LOCATION";
    private static final String ARG_THUMBNAIL_WIDTH = "THUMBNAIL_WIDTH";
    private static final String ARG_THUMBNAIL_HEIGHT = "THUMBNAIL_HEIGHT";

    private final ArrayList<String> paths = new ArrayList<>();
    private int currentItem = 0;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;

    public static PhotoPagerFragment newInstance(List<String> paths, int currentItem, int[] screenLocation,
                                                 int thumbnailWidth, int thumbnailHeight) {
        Bundle args = new Bundle();
        // The paths are copied into a new list, so later changes to the caller's list do not reach
        // the arguments.
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        args.putIntArray(ARG_THUMBNAIL_LOCATION, screenLocation);
        args.putInt(ARG_THUMBNAIL_WIDTH, thumbnailWidth);
        args.putInt(ARG_THUMBNAIL_HEIGHT, thumbnailHeight);
        PhotoPagerFragment fragment = new PhotoPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> argPaths = args.getStringArrayList(ARG_PATHS);
            if (argPaths != null) {
                paths.addAll(argPaths);
            }
            currentItem = args.getInt(ARG_CURRENT_ITEM, 0);
        }
        // The adapter is made here, before onCreateView gives it to the pager, and it keeps no
        // copy of the paths.
        pagerAdapter = new PhotoPagerAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive, so swiping back and forth
        // over a short gallery does not reload pictures.
        viewPager.setOffscreenPageLimit(5);
        return rootView;
    }

    public void setPhotos(List<String> photos, int currentItem) {
        paths.clear();
        paths.addAll(photos);
        this.currentItem = currentItem;
        // Because getItemPosition answers POSITION_NONE, this drops every page and builds them
        // anew from the refilled list.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentItem);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so key and view are
            // the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = paths.get(position);
            // A path starting with "http" (so also "https") goes to Glide as a URL string, and any
            // other path is wrapped in a File. Tying the request to this fragment lets Glide stop
            // it with the fragment.
            Glide.with(PhotoPagerFragment.this)
                    .load(path.startsWith("http") ? path : new File(path))
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as gone after notifyDataSetChanged, so no old picture stays at a
            // position whose path changed.
            return POSITION_NONE;
        }
    }
}
