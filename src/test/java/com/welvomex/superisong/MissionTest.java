package com.welvomex.superisong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionTest {

	private static Activity start() {
		Activity w = Host.launch(WelcomeActivity.class, null);
		Host.run(1500);
		w.findViewById(R.id.iv_pass).performClick();
		Activity a = Host.follow();
		Host.run(3000);
		return a;
	}

	@Test
	public void explore() {
		assertTrue(Host.logIn("13800138000", "123456"));
		Activity main = start();
		System.out.println(Host.texts(main));
		main.findViewById(R.id.action_goto_search).performClick();
		Activity search = Host.follow();
		Host.run(1000);
		System.out.println(search + " " + Host.texts(search));
		LinearLayout hot = search.findViewById(R.id.ll_list_top_search);
		System.out.println("hot " + hot.getChildCount());
		EditText et = search.findViewById(R.id.et_keyword);
		et.performClick();
		System.out.println("focus1 " + search.getCurrentFocus() + " " + et.isFocused() + " " + search.hasWindowFocus());
		for (android.view.ViewParent v = et.getParent(); v instanceof android.view.ViewGroup; v = v.getParent()) System.out.println("  " + v + " fc=" + ((android.view.ViewGroup) v).getFocusedChild() + " " + ((android.view.ViewGroup) v).getDescendantFocusability());
		System.out.println("decor " + search.getWindow().getDecorView() + " " + search.getWindow().getDecorView().findFocus());
		et.setText("可乐");
		Host.run(500);
		ListView lv = search.findViewById(R.id.lv_suggestion);
		System.out.println("focus2 " + search.getCurrentFocus());
		System.out.println("sugg " + lv.getAdapter().getCount() + " " + Host.texts(search));
		shadowOf(search).setCurrentFocus(et);
		shadowOf(lv).performItemClick(0);
		Host.run(500);
		System.out.println(Host.texts(search));
		search.findViewById(R.id.iv_plus).performClick();
		Host.run(500);
		System.out.println(Host.texts(search));
		search.findViewById(R.id.action_buy).performClick();
		Host.run(500);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println(d + " " + Host.texts(search));
	}
}
