package com.welrotec.android.host;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import teambuying.TeamBuyingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host: one stand-in TeamBuying server per sandbox on a free port, with the app's setting
 * (teambuying.url) and its image root (teambuying.imageurl, no trailing slash) pointed at it before
 * the app reads them, and a device with a mounted SD card.
 */
public final class Host {

	public static final String SEED;
	public static final TeamBuyingServer SERVER;
	private static final Path DATA;

	static {
		try (InputStream in = Host.class.getClassLoader().getResourceAsStream("teambuying/data.json")) {
			SEED = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			DATA = Files.createTempFile("teambuying", ".json");
			Files.write(DATA, SEED.getBytes(StandardCharsets.UTF_8));
			SERVER = TeamBuyingServer.start(0, DATA.toString());
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("teambuying.url", SERVER.url());
		System.setProperty("teambuying.imageurl", SERVER.url().substring(0, SERVER.url().length() - 1));
	}

	private Host() {
	}

	/** The server's data replaced by the given JSON (SEED for the shipped seed), and the device readied. */
	public static void useData(String json) throws IOException {
		Files.write(DATA, json.getBytes(StandardCharsets.UTF_8));
		SERVER.reload();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the condition holds; worker threads post to it. */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("condition not met in time");
	}
}
