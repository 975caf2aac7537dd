/*
 * Checks the guide-status flow against the server. Each test resets app state, signs a user in
 * through Guide, then drives either the Me tab or the application screen with Host, and reads
 * which screen gets started or which toast appears. guideService is the shared path: it taps 导游服务
 * and waits for either a started screen or a toast, so a status that only toasts gives null. The
 * application test fills the form and hands a card photo to the screen's private picker callback.
 * It then submits and reads the member's status from the server before checking the under-review
 * toast.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.BecomeGuideActivity;
import com.cyvetix.cultour.main.GuideTravelPlanListActivity;
import com.cyvetix.cultour.main.MainContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/** Job 59: Me > 导游服务 checks the guide status; a member without one applies to become a guide. */
@RunWith(HostRunner.class)
public class BecomeGuideTest {

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    /** Signs in, opens the Me tab and taps 导游服务; the screen the status check opens, or null. */
    private static Intent guideService(String userId) throws Exception {
        Guide.signIn(userId, "");
        MainContentActivity main = Host.start(MainContentActivity.class, new Intent());
        Host.tap(main, "我的");
        assertTrue(Host.waitForText(main, "导游服务"));
        // Drains the start queue so that the poll below sees only what the 导游服务 tap starts, not
        // what the home screen started earlier.
        while (Host.nextStarted() != null) {
            // what the home screen asked for on its way up
        }
        Host.tap(main, "导游服务");
        Intent next = null;
        // Polls at most 30 times, 100 ms each, and stops at the first started screen or the first
        // toast; a toast with no screen leaves next null.
        for (int i = 0; i < 30 && next == null && Host.toast() == null; i++) {
            Host.run(100);
            next = Host.nextStarted();
        }
        return next;
    }

    @Test
    public void anApprovedGuideReachesTheGuideTrips() throws Exception {
        Intent next = guideService("u-1001");
        assertEquals(GuideTravelPlanListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMemberWhoNeverAppliedIsOfferedTheApplication() throws Exception {
        Intent next = guideService("u-1003");
        assertEquals(BecomeGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewMemberAppliesAndIsThenUnderReview() throws Exception {
        String member = Guide.newMember();
        Guide.signIn(member, "");
        BecomeGuideActivity apply = Host.start(BecomeGuideActivity.class, new Intent());
        assertTrue(Host.waitForText(apply, "成为导游"));
        ((EditText) apply.findViewById(R.id.et_guide_number)).setText("D-3501-009999");
        ((EditText) apply.findViewById(R.id.et_work_year)).setText("3");
        ((EditText) apply.findViewById(R.id.iet_personal_description)).setText("熟悉福州古厝");
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(Guide.photo("guidecard.jpg"));
        // Setting isIdCardPick to false makes the screen take the photo as the guide card photo.
        // The callback is then called directly with request code 1001 and one photo, as the picker
        // would call it.
        java.lang.reflect.Field isIdCard = BecomeGuideActivity.class.getDeclaredField("isIdCardPick");
        isIdCard.setAccessible(true);
        isIdCard.set(apply, false);
        java.lang.reflect.Field f = BecomeGuideActivity.class.getDeclaredField("pickCallback");
        f.setAccessible(true);
        ((GalleryFinal.OnHanlderResultCallback) f.get(apply)).onHanlderSuccess(1001, Collections.singletonList(photo));
        Host.tap(apply, "提交");
        assertTrue(Guide.waitForToast("您的信息已上传成功， 请耐心等待审核"));
        // The server's status right after submitting; "0" is the status the later check reports as
        // under review.
        assertEquals("0", Guide.post(Guide.MEMBER_HANDLER, "action", "memberGuideStatus", "MemberId", member));

        // the application is now under review: the status check says so and opens nothing
        assertNull(guideService(member));
        assertEquals("您申请导游资格还在审核中，请耐心等待", Host.toast());
    }

    @Test
    public void theApplicationNeedsTheGuideNumberAndTheCardPhoto() throws Exception {
        Guide.signIn("u-1003", "西湖漫步");
        BecomeGuideActivity apply = Host.start(BecomeGuideActivity.class, new Intent());
        Host.tap(apply, "提交");
        assertEquals("请填写导游编号", Host.toast());
        ((EditText) apply.findViewById(R.id.et_guide_number)).setText("D-3501-008888");
        Host.tap(apply, "提交");
        assertEquals("请填写导游证照片", Host.toast());
        // the picker found no photo: its message, and nothing picked
        apply.findViewById(R.id.iv_guidecard_photo).performClick();
        Host.run(300);
        assertEquals("选取失败，请重新选取", Host.toast());
        Host.tap(apply, "提交");
        assertEquals("请填写导游证照片", Host.toast());
    }
}
