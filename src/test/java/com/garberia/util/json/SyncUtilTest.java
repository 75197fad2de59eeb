package com.garberia.util.json;

import static com.garberia.stubserver.LocalWebService.call;
import static com.garberia.stubserver.LocalWebService.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.stubserver.LocalWebService;
import com.garberia.util.config.Config;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.dao.Impl.SportTotalImpl;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

@RunWith(RobolectricTestRunner.class)
public class SyncUtilTest {

	@Test
	public void recordsGoUpAndComeBackIntoTheDatabase() throws Exception {
		LocalWebService.start();
		Config config = (Config) RuntimeEnvironment.getApplication();
		JSONObject m = member("sync@example.com");
		config.setMemberId(m.getInt("id"));
		config.setClientKey(m.getString("clientKey"));
		config.setMainFirstHandler(new Handler(Looper.getMainLooper()));
		// a record that the member's other phone uploaded
		call("Sync", "clientKey", config.getClientKey(), "memberId", config.getMemberId(), "data",
				"{\"timestamp\":\"0\",\"sport\":[{\"steps\":500,\"running_steps\":50,\"calories\":20.5,\"distance\":0.4,"
						+ "\"record_index\":10,\"record_date\":\"2024-03-01\",\"created_date\":\"2024-03-01 09:00:00\","
						+ "\"updated_date\":\"2024-03-01 09:00:00\",\"is_deleted\":false}],\"sport_by_day\":[],\"sleep\":[]}");

		SportDetail sport = new SportDetail();
		sport.setMemberID(config.getMemberId());
		sport.setSteps(300);
		sport.setRecordIndex(20);
		sport.setRecordDate("2024-03-02");
		sport.setCreatedDate("2024-03-02 10:00:00");
		sport.setUpdatedDate("2024-03-02 10:00:00");
		new RecordCamIfcImpl(config).insert(sport);
		SleepDetail sleep = new SleepDetail();
		sleep.setMemberID(config.getMemberId());
		sleep.setSleepQuality(5);
		sleep.setRecordIndex(30);
		sleep.setRecordSubIndex(2);
		sleep.setRecordDate("2024-03-02");
		sleep.setCreatedDate("2024-03-02 10:00:00");
		sleep.setUpdatedDate("2024-03-02 10:00:00");
		new SleepDetailIfcImpl(config).insert(sleep);
		Sporttotal total = new Sporttotal();
		total.setMemberID(config.getMemberId());
		total.setSteps(300);
		total.setSportTime(15);
		total.setRecordDate("2024-03-02");
		total.setCreatedDate("2024-03-02 10:00:00");
		total.setUpdatedDate("2024-03-02 10:00:00");
		new SportTotalImpl(config).insert(total);

		final CountDownLatch synced = new CountDownLatch(1);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				if (msg.what == Config.CHANGE_SPORT_DETAIL_SUCCEED) {
					synced.countDown();
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};
		SyncUtil.SynchronousSportThread(config, handler);
		assertTrue(synced.await(20, TimeUnit.SECONDS));

		// the other phone's record is in the database now
		int steps = -1;
		for (SportDetail d : new RecordCamIfcImpl(config).findAllByTime("1980-01-01 00:00:00")) {
			if (d.getRecordDate().equals("2024-03-01") && d.getRecordIndex() == 10) {
				steps = d.getSteps();
			}
		}
		assertEquals(500, steps);
		// and the server holds this phone's records
		JSONObject data = call("Sync", "clientKey", config.getClientKey(), "memberId", config.getMemberId(), "data",
				"{\"timestamp\":\"0\",\"sport\":[],\"sport_by_day\":[],\"sleep\":[]}").getJSONObject("data");
		JSONArray sports = data.getJSONArray("sport");
		assertEquals(2, sports.length());
		assertEquals(300, sports.getJSONObject(1).getInt("steps"));
		assertEquals(2, data.getJSONArray("sleep").getJSONObject(0).getInt("record_sub_index"));
		assertEquals(15, data.getJSONArray("sport_by_day").getJSONObject(0).getInt("sport_time"));
	}
}
