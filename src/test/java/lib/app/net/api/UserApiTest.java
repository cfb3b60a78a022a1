/*
 * Runs each UserApi call against a server built afresh for every test in that test's temporary
 * folder and stopped after it. send turns the asynchronous callback into a blocking return. ok and
 * refused route the result through UserApi.handleResult and fail the test if the other branch is
 * taken. register and user chain these helpers so that a test can get a token and then read the
 * account back. get fetches the URLs the server hands out directly, outside UserApi.
 */
package lib.app.net.api;

import android.app.Application;

import app.http.Md5Util;
import app.http.Storage;
import app.http2.FileUploadPart;
import app.http2.HttpRequest;
import app.http2.Params;
import app.http2.StringPart;
import app.json.model.JsonPoint;
import b.d.a.json.impl.Codecs;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.jalvelio.kingofthefaceitem.model.net.ChannelConfig;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;
import com.jalvelio.kingofthefaceitem.model.net.User;
import com.jalvelio.kingofthefaceitem.model.net.WeChatOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.jalvelio.kingofthefaceitem.activity.SettingActivityTest;

import faceitemserver.FaceItemServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Every server call of the app through UserApi against the replacement server on port 8080
 * (www.emoticon-host.example maps to the loopback address by -Djdk.net.hosts.file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserApiTest {
	/**
	 * Passwords go to the API already MD5-hashed, and this same value serves as both password and
	 * confirmation.
	 */
	private static final String PASS = Md5Util.md5OfString("secret");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FaceItemServer server;

	@Before
	public void startServer() throws Exception {
		server = SettingActivityTest.server(tmp);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The callback stores the result in a one-element array, because a lambda cannot assign a
	 * local variable. The loop then idles the main looper every 5 ms so that callbacks posted
	 * there can run, giving up after 10 seconds and failing with "no reply".
	 */
	private static AsyncHttpResult send(Consumer<HttpCallback> request) throws InterruptedException {
		final AsyncHttpResult[] box = new AsyncHttpResult[1];
		request.accept(r -> box[0] = r);
		long end = System.currentTimeMillis() + 10000;
		while (box[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		assertNotNull("no reply", box[0]);
		return box[0];
	}

	private static JsonPoint ok(AsyncHttpResult result) {
		JsonPoint[] data = new JsonPoint[1];
		// handleResult calls exactly one of the two consumers, and the refusal branch here fails
		// the test with the server's message.
		UserApi.handleResult(result, d -> data[0] = d, m -> fail("refused: " + m));
		assertNotNull(data[0]);
		return data[0];
	}

	private static String refused(AsyncHttpResult result) {
		String[] message = new String[1];
		// The mirror of ok: acceptance fails the test, and the refusal message is returned for
		// callers to compare.
		UserApi.handleResult(result, d -> fail("accepted"), m -> message[0] = m);
		assertNotNull(message[0]);
		return message[0];
	}

	private static String register(String phone) throws InterruptedException {
		// The data of a successful register is the login token, read as a string. The fourth
		// argument is passed as null, as in the other calls that take one.
		return ok(send(cb -> UserApi.instance.register(phone, PASS, PASS, null, cb))).query.asString();
	}

	private static User user(String token) throws InterruptedException {
		return Codecs.mapper.readObject(ok(send(cb -> UserApi.instance.getUser(token, cb))), User.class);
	}

	private static byte[] get(String url) {
		return new HttpRequest(url).readBytes();
	}

	/**
	 * On this server the key "noad" maps to id 2 with config 0, and an unknown key is refused.
	 */
	@Test
	public void channelConfigByKey() throws Exception {
		ChannelConfig c = Codecs.mapper.readObject(ok(send(cb -> UserApi.instance.requestChannelConfig("noad", cb))), ChannelConfig.class);
		assertEquals("noad", c.getChannelName());
		assertEquals(0, c.getConfig());
		assertEquals(2, c.getId());
		refused(send(cb -> UserApi.instance.requestChannelConfig("nosuchkey", cb)));
	}

	@Test
	public void urlConfigNamesThePagesTheServerServes() throws Exception {
		AsyncHttpResult r = send(cb -> UserApi.instance.requestUrlConfig(cb));
		// The body is parsed directly rather than through ok, and every URL it names must be
		// fetchable from the server.
		JsonPoint root = Codecs.parser.parseString(r.getBody());
		String help = root.query.pointFor("URLHelp").query.asString();
		assertEquals(UserApi.HOST + "help.html", help);
		assertTrue(new String(get(help), "UTF-8").contains("<html>"));
		assertTrue(new String(get(root.query.pointFor("URLSecret").query.asString()), "UTF-8").contains("<html>"));
		byte[] code = get(root.query.pointFor("URLCodePic").query.asString());
		// The second byte of a PNG signature is 'P', so this checks that the code picture is a
		// PNG.
		assertEquals('P', code[1]);
	}

	@Test
	public void registerAndLogin() throws Exception {
		String first = register("13800001111");
		// A second register of the same phone is refused with the server's duplicate-phone
		// message, matched verbatim.
		assertEquals("该手机号已注册", refused(send(cb -> UserApi.instance.register("13800001111", PASS, PASS, null, cb))));
		String token = ok(send(cb -> UserApi.instance.login("13800001111", PASS, null, cb))).query.asString();
		// Login issues a new token, different from the one register returned.
		assertNotEquals(first, token);
		assertEquals("13800001111", user(token).getPhone());
	}

	@Test
	public void registerRefusesDifferentConfirmation() throws Exception {
		refused(send(cb -> UserApi.instance.register("13800001112", PASS, Md5Util.md5OfString("other"), null, cb)));
	}

	@Test
	public void wrongPasswordIsRefusedWithAToast() throws Exception {
		register("13800002222");
		AsyncHttpResult r = send(cb -> UserApi.instance.login("13800002222", Md5Util.md5OfString("wrong"), null, cb));
		// The Context overload shows a refusal as a toast instead of handing it to a consumer, so
		// the server's message is read back from ShadowToast.
		UserApi.handleResult(RuntimeEnvironment.getApplication(), r, d -> fail("accepted"));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadedIconIsServedAndSavedWithTheName() throws Exception {
		String token = register("13800004444");
		File jpeg = tmp.newFile("temp.png");
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 13, 10, 45, 45, (byte) 0xff, (byte) 0xd9};
		Files.write(jpeg.toPath(), bytes);
		String url = ok(send(cb -> UserApi.instance.upload(new StringPart(Params.create("token", token)),
				new FileUploadPart(jpeg), cb))).query.asString();
		// The served file must match the uploaded bytes exactly.
		assertArrayEquals(bytes, get(url));

		ok(send(cb -> UserApi.instance.updateWithIcon(token, "小明", url, cb)));
		User u = user(token);
		assertEquals("小明", u.getNickName());
		assertEquals(url, u.getIcon());
		// Updating only the nickname must keep the icon set earlier, as the assertion after it
		// shows.
		ok(send(cb -> UserApi.instance.update(token, "小红", cb)));
		assertEquals("小红", user(token).getNickName());
		assertEquals(url, user(token).getIcon());
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		String token = register("13800005555");
		String next = Md5Util.md5OfString("next");
		// The second argument is the old password, so passing the new hash there is refused; the
		// change only goes through with PASS.
		refused(send(cb -> UserApi.instance.changePassword(token, next, next, next, null, cb)));
		ok(send(cb -> UserApi.instance.changePassword(token, PASS, next, next, null, cb)));
		refused(send(cb -> UserApi.instance.login("13800005555", PASS, null, cb)));
		ok(send(cb -> UserApi.instance.login("13800005555", next, null, cb)));
	}

	/**
	 * A second wxLogin with the same unionid returns the same account and keeps the first name and
	 * icon, ignoring the new ones. The earlier token no longer verifies afterwards.
	 */
	@Test
	public void wxLoginFindsTheSameUserByUnionid() throws Exception {
		String t1 = ok(send(cb -> UserApi.instance.wxLogin("union-1", "微信用户", "http://wx.example/a.png", null, cb))).query.asString();
		long id = user(t1).getId();
		String t2 = ok(send(cb -> UserApi.instance.wxLogin("union-1", "改名", "http://wx.example/b.png", null, cb))).query.asString();
		User u = user(t2);
		assertEquals(id, u.getId());
		assertEquals("微信用户", u.getNickName());
		assertEquals("http://wx.example/a.png", u.getIcon());
		refused(send(cb -> UserApi.instance.verifyToken(t1, null, cb)));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		String token = register("13800006666");
		ok(send(cb -> UserApi.instance.submitFeedback(token, "希望多些表情", null, cb)));
		// Empty feedback is refused, so only one line reaches feedback.txt under the server's data
		// folder.
		refused(send(cb -> UserApi.instance.submitFeedback(token, "", null, cb)));
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "data/store/feedback.txt").toPath());
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).endsWith("希望多些表情"));
	}

	@Test
	public void deletedAccountLosesItsTokenAndPhone() throws Exception {
		String token = register("13800007777");
		// The delete reply itself is not checked; its effect is shown by the refused getUser and
		// login that follow.
		send(cb -> UserApi.instance.deleteAccount(token, null, cb));
		refused(send(cb -> UserApi.instance.getUser(token, cb)));
		refused(send(cb -> UserApi.instance.login("13800007777", PASS, null, cb)));
	}

	/**
	 * Both payment providers create orders without making the user a VIP. The WeChat body is
	 * mapped straight to WeChatOrder, with state 1, and an unknown token such as the string "null"
	 * is refused.
	 */
	@Test
	public void ordersAreCreatedUnpaid() throws Exception {
		String token = register("13800008888");
		AsyncHttpResult ali = send(cb -> UserApi.instance.createAliOrder(token, cb));
		ok(ali);
		String orderStr = Codecs.parser.parseString(ali.getBody()).query.pointFor("orderStr").query.asString();
		assertTrue(orderStr.contains("method=alipay.trade.app.pay"));

		AsyncHttpResult wx = send(cb -> UserApi.instance.createWeChatOrder(token, cb));
		WeChatOrder order = Storage.get(wx.getBody(), WeChatOrder.class);
		assertEquals(1, order.getState());
		assertTrue(order.getPrepayid().startsWith("wx"));
		assertEquals("Sign=WXPay", order.getPackageValue());

		assertFalse(user(token).isVip());
		refused(send(cb -> UserApi.instance.createAliOrder("null", cb)));
	}

	@Test
	public void faceSetsComeInPagesWithTheirImages() throws Exception {
		List<FaceSet> page1 = new ArrayList<>();
		// Pages of size 2 give two sets and then one whose id is 3, so the server holds three
		// sets. readInto appends the mapped sets to the given list.
		Codecs.mapper.readInto(ok(send(cb -> UserApi.instance.fetchFaceSets(1, 2, cb))), FaceSet.class, page1);
		List<FaceSet> page2 = new ArrayList<>();
		Codecs.mapper.readInto(ok(send(cb -> UserApi.instance.fetchFaceSets(2, 2, cb))), FaceSet.class, page2);
		assertEquals(2, page1.size());
		assertEquals(1, page2.size());
		assertEquals(3, page2.get(0).getId());
		String gif = page1.get(0).getItems().get(1).getUrl();
		assertTrue(gif.endsWith(".gif"));
		// Served GIF files must begin with the "GIF" header bytes.
		assertArrayEquals("GIF".getBytes(), Arrays.copyOf(get(gif), 3));
		assertNotNull(get(page1.get(1).getIconurl()));
	}
}
