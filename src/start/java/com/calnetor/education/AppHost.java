/*
 * Plays the part of Android's activity manager under Robolectric. step picks up the activities the
 * app started from the shadows, builds them with ActivityController and pushes them onto a list
 * used as the back stack. Each entry records which entry should receive its result and under which
 * request code. Finished activities are removed from the top down, delivering their result and
 * resuming the screen beneath. run advances the main looper's clock in 10 ms slices between
 * checks. Intents without a component are held for the test to answer through reply.
 */
package com.calnetor.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Runs the app the way Android would in Robolectric: it starts the activities that the app asks
 * for, keeps them in a back stack (with CLEAR_TOP, NO_HISTORY, CLEAR_TASK, singleTask), hands results
 * back (FORWARD_RESULT too), and lets the main looper's clock run.
 * Used by the start command and by the tests.
 */
public class AppHost {
	/**
	 * One back-stack entry: the controller, the entry that started it and should get its result,
	 * and the request code. requestCode is mutable because FORWARD_RESULT moves it to a later
	 * screen and sets it to -1 here.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry caller;
		int requestCode;

		Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final boolean print;
	private String lastScreen = "";
	private int toasts;
	/**
	 * The latest intent sent to an outside app, with its request code, waiting for reply. A newer
	 * one replaces it.
	 */
	private ShadowActivity.IntentForResult external;

	public AppHost(boolean print) throws Exception {
		this.print = print;
		StandInServer.start();
		// the device's shared storage (DCIM, downloads) is mounted, as on a phone
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Counts toasts shown before this host existed, so report prints only new ones.
		toasts = ShadowToast.shownToastCount();
	}

	/** Starts the activity that the manifest names as launcher. */
	public Activity launch() throws Exception {
		// The launcher intent comes from the package manager. The first screen has no caller, so
		// it never delivers a result.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent, null, -1);
	}

	public Activity start(Class<? extends Activity> cls) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public Activity start(Intent intent) throws Exception {
		// A screen started by the test is placed as if the current top had started it, but with
		// request code -1 it returns no result.
		return start(intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), -1);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		// Waits up to 15 seconds of real time for an activity of that class to be on top, and
		// returns null on timeout instead of throwing.
		return waitFor(() -> cls.isInstance(top()), 15000) ? (T) top() : null;
	}

	/** Lets the app run until the condition holds; virtual time runs ten times faster than real time. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		// Each 10 ms real sleep advances the looper by 100 ms, so work posted with a 2-second
		// delay runs after about 200 ms of real time.
		return run(condition, timeoutMs, 10);
	}

	/** Lets the app run for this long in real time, the clock keeping pace. */
	public void runFor(long ms) {
		run(() -> false, ms, 1);
	}

	/**
	 * Order of each pass: run due work and handle starts and finishes, test the condition, check
	 * the deadline, sleep, then advance the clock. The condition is checked at least once even
	 * with a timeout of 0, and an interrupt ends the wait with false.
	 */
	private boolean run(BooleanSupplier condition, long timeoutMs, int speed) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L * speed));
		}
	}

	/** Runs what is due, then starts what was asked for and removes what has finished. */
	private void step() {
		// Posted work runs first, so any start or finish it triggers is seen by the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult next;
		// Loops because a new activity may start another one at once; the looper is idled after
		// each start before checking again.
		while ((next = nextStarted()) != null) {
			if (next.intent.getComponent() == null) {
				// another app's screen (album, camera ...): the test answers it with reply()
				external = next;
				continue;
			}
			try {
				start(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Walks from the top down, so a finished screen delivers its result while its caller is
		// still on the stack, and removing index i leaves the lower indexes unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (entry.controller.get().isFinishing()) {
				remove(entry);
			}
		}
		report();
	}

	/**
	 * Starts made by the top activity are read from its shadow together with their request code.
	 * Before any screen exists, starts are read from the application and get request code -1.
	 */
	private ShadowActivity.IntentForResult nextStarted() {
		if (!stack.isEmpty()) {
			return shadowOf(top()).getNextStartedActivityForResult();
		}
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, Entry caller, int requestCode) throws Exception {
		String name = intent.getComponent().getClassName();
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
		// CLEAR_TASK removes every screen first. A caller removed this way is off the stack, so
		// the new screen's result is later dropped.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				remove(stack.get(stack.size() - 1));
			}
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && caller != null) {
			// the new screen answers whoever the starting screen would have answered
			Entry from = caller;
			// Example: A starts B with request 5, and B starts C with FORWARD_RESULT. C's caller
			// becomes A with code 5, and B's code becomes -1, so B's finish answers no one and C's
			// answers A.
			caller = from.caller;
			requestCode = from.requestCode;
			from.requestCode = -1;
		}
		// CLEAR_TOP finds the lowest entry of the same class and removes it and everything above
		// it. Unless singleTask applies, the new instance is then created fresh, not reused.
		for (Entry entry : new ArrayList<Entry>(stack)) {
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && entry.controller.get().getClass().getName().equals(name)) {
				// the screens above it and the old instance go; a new instance takes its place
				while (stack.contains(entry)) {
					remove(stack.get(stack.size() - 1));
				}
				break;
			}
		}
		for (Entry entry : new ArrayList<Entry>(stack)) {
			// singleTask reuses the existing instance: screens above it are removed, with their
			// results delivered, and it receives the intent through newIntent. The caller and
			// request code of this start are discarded.
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && entry.controller.get().getClass().getName().equals(name)) {
				while (top() != entry.controller.get()) {
					remove(stack.get(stack.size() - 1));
				}
				entry.controller.newIntent(intent);
				return entry.controller.get();
			}
		}
		if (!stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			// The old top is paused and stopped before the new screen is created. A NO_HISTORY top
			// is also finished, so the next step removes it.
			below.controller.pause().stop();
			if ((below.controller.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
				below.controller.get().finish();
			}
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup takes the new activity through create, start, postCreate, resume and visible, so
		// it is resumed on return.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(new Entry(controller, caller, requestCode));
		return controller.get();
	}

	private void remove(Entry entry) {
		// Whether the entry was on top decides whether it still needs pausing and whether the
		// screen below must be brought back.
		boolean wasTop = top() == entry.controller.get();
		stack.remove(entry);
		ShadowActivity shadow = shadowOf(entry.controller.get());
		// The result is delivered only when there is a caller, a request code of 0 or more, and
		// the caller is still on the stack. It uses whatever setResult left and is delivered
		// before this activity is destroyed.
		if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
			shadowOf(entry.caller.controller.get()).callOnActivityResult(entry.requestCode,
					shadow.getResultCode(), shadow.getResultIntent());
		}
		// Lower entries were already paused and stopped when they were covered, so only the top
		// needs pausing.
		if (wasTop) {
			entry.controller.pause();
		}
		entry.controller.stop().destroy();
		// The newly exposed screen is restarted and resumed unless it is finishing itself, in
		// which case a later step removes it too.
		if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).controller.restart().resume();
		}
	}

	/** The intent last sent to another app, such as the album; null when there is none. */
	public Intent external() {
		// Running step first means an intent the app has just sent is already captured.
		step();
		return external == null ? null : external.intent;
	}

	/** Answers the intent last sent to another app, as that app would. */
	public void reply(int resultCode, Intent data) {
		// A pending intent is required. The result goes to the current top activity, which is
		// taken to be the one that sent it.
		shadowOf(top()).callOnActivityResult(external.requestCode, resultCode, data);
		external = null;
		step();
	}

	/** The screen on top and its visible texts, with a dialog that shows over it. */
	public String screen() {
		// The output is the top activity's simple class name and a colon, then each visible
		// non-empty text in brackets in view-tree order, then " | dialog:" and the dialog's texts.
		if (top() == null) {
			return "(no screen)";
		}
		StringBuilder sb = new StringBuilder(top().getClass().getSimpleName() + ":");
		texts(top().getWindow().getDecorView(), sb);
		// Only the latest dialog is checked, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append(" | dialog:");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		// A hidden view is skipped together with its whole subtree, and isShown also requires
		// every ancestor to be visible.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Subclasses of TextView, such as Button and EditText, count too; empty texts are left
			// out.
			if (text.length() > 0) {
				sb.append(" [").append(text).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}

	/** The text of the toast shown last. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void report() {
		if (!print) {
			return;
		}
		// A toast is printed only when the count has grown since the last report, so several
		// toasts in one step print once, with the latest text.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + toast());
		}
		String screen = screen();
		// A screen is printed only when its summary changes, so repeated steps on an unchanged
		// screen print nothing.
		if (!screen.equals(lastScreen)) {
			lastScreen = screen;
			System.out.println("== " + screen);
		}
	}
}
