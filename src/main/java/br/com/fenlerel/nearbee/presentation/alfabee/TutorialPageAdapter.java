/*
 * Supplies a three-page tutorial to a ViewPager: the adapter creates one TutorialFragment per page
 * index and passes the index through the fragment's arguments bundle. Each fragment reads that
 * index when its view is built and fills a shared layout with the matching title string and image.
 * It also writes the index into its saved state so the value is restored when the fragment is
 * recreated.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

public class TutorialPageAdapter extends FragmentPagerAdapter {

    public TutorialPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, and
        // it reuses the existing fragment otherwise.
        return TutorialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The page count is fixed and must match the cases in onCreateView, which handle the
        // indices 0 to 2.
        return 3;
    }

    public static final class TutorialFragment extends Fragment {

        private static final String KEY_POSITION = "Position";

        private int mPosition;

        /**
         * The index goes into the arguments bundle rather than a constructor because the system
         * recreates fragments through their no-argument constructor and restores the arguments
         * along with them.
         */
        public static TutorialFragment newInstance(final int position) {
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_POSITION, position);
            final TutorialFragment fragment = new TutorialFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null && savedInstanceState.containsKey(KEY_POSITION)) {
                mPosition = savedInstanceState.getInt(KEY_POSITION);
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            mPosition = getArguments().getInt(KEY_POSITION);
            View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

            TextView title = (TextView) rootView.findViewById(R.id.intro_title);
            ImageView image = (ImageView) rootView.findViewById(R.id.intro_image);
            // An index outside 0 to 2 matches no case, so the view keeps the title and image
            // defined in the layout itself.
            switch (mPosition) {
                case 0:
                    title.setText(getString(R.string.alfabee_tutorial_title1));
                    image.setImageResource(R.drawable.img_tutorial_1);
                    break;
                case 1:
                    title.setText(getString(R.string.alfabee_tutorial_title2));
                    image.setImageResource(R.drawable.img_tutorial_2);
                    break;
                case 2:
                    title.setText(getString(R.string.alfabee_tutorial_title3));
                    image.setImageResource(R.drawable.img_tutorial_3);
                    break;
            }
            image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return rootView;
        }

        @Override
        public void onSaveInstanceState(final Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(KEY_POSITION, mPosition);
        }
    }
}
