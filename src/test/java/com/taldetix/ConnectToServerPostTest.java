package com.taldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.server.ConnectToServerPost;
import com.server.HttpConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConnectToServerPostTest extends AppTest {

	/**
	 * Records what each callback receives, so the tests can assert on it.
	 */
	public static class Sender extends BaseActivity {
		public String response;
		public Exception error;

		@Override
		public void getResponseFromServer(String response) {
			this.response = response;
		}

		@Override
		public void getErrorFromServer(Exception error) {
			this.error = error;
		}
	}

	@Test
	public void postsFieldsAndHandsAnswerToActivity() throws Exception {
		startServer(RULES, "1.0");
		Sender sender = Robolectric.buildActivity(Sender.class).setup().get();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("device", "device-2");
		fields.put("last_recived_data", "5");
		new ConnectToServerPost(sender, HttpConfig.endSyncUrl).sendData(fields);
		// idle(0) runs the callbacks already due without moving the clock.
		idle(0);
		// endsync stores last_recived_data as the device's position, so 5 shows the field arrived
		// decoded.
		assertEquals(Integer.valueOf(5), server.positions.get("device-2"));
		assertEquals("{}", sender.response);
	}

	@Test
	public void tellsActivityWhenRequestFails() throws Exception {
		startServer(RULES, "1.0");
		Sender sender = Robolectric.buildActivity(Sender.class).setup().get();
		// No context is registered for this path, so the server answers 404.
		new ConnectToServerPost(sender, "/mobileapp/missing").sendData();
		idle(0);
		assertNull(sender.response);
		assertTrue(sender.error.getMessage().contains("Not Found"));
	}
}
