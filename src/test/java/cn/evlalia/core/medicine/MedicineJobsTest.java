package cn.evlalia.core.medicine;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;

public class MedicineJobsTest extends AppTest {

    @Test
    public void probe() {
        signedIn(newPhone(), "abc12345");
        Activity home = launch();
        ((ViewPager) home.findViewById(R.id.vp_home_pager)).setCurrentItem(1);
        idle();
        System.out.println("PROBE " + visibleTexts(home));
    }
}
