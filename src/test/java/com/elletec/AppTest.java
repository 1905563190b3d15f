/*
 * Checks crash reporting without leaving the JVM. The test swaps ACRA's sender for one that
 * records reports, hands ACRA an exception, waits for both the toast and the report, and then
 * checks the toast text and that exactly one report arrived.
 */
package com.elletec;

import static org.junit.Assert.assertEquals;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppTest extends AppTestBase {
	@Test
	public void aCrashHandedToAcraShowsTheCrashToastAndReachesTheSender() throws Exception {
		// A copy-on-write list, because the sender adds to it on ACRA's thread while the test
		// thread reads it.
		final List<CrashReportData> sent = new CopyOnWriteArrayList<CrashReportData>();
		// Stands in for the Google form, an outside server, so nothing leaves the machine.
		ACRA.getErrorReporter().setReportSender(new ReportSender() {
			@Override
			public void send(CrashReportData report) {
				sent.add(report);
			}
		});
		ACRA.getErrorReporter().handleException(new IllegalStateException("test crash"));

		// ACRA shows the toast and sends the report on threads of its own.
		for (int i = 0; i < 100 && (ShadowToast.shownToastCount() == 0 || sent.isEmpty()); i++) {
			// The loop polls at most 100 times at 100 ms, about ten seconds, and stops as soon as
			// a toast is shown and a report has arrived.
			Thread.sleep(100);
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
		// One handled exception must give exactly one report.
		assertEquals(1, sent.size());
	}
}
