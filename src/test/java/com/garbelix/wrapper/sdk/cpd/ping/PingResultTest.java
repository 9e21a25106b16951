package com.garbelix.wrapper.sdk.cpd.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PingResultTest {

    private static SinglePackagePingResult ok(float delay) {
        return new SinglePackagePingResult(CommandStatus.CMD_STATUS_SUCCESSFUL, delay, 64);
    }

    @Test
    public void analyseCountsLostPackagesAndTakesTheStandardDeviation() {
        List<SinglePackagePingResult> packages = new ArrayList<>();
        for (float d : new float[]{2, 4, 4, 4, 5, 5, 7, 9}) packages.add(ok(d));
        packages.add(new SinglePackagePingResult(CommandStatus.CMD_STATUS_FAILED, 0, 0));
        packages.add(ok(0));
        PingResult result = new PingResult("host", "10.0.0.1", 0).setPingPackages(packages);
        for (PingAnalyseResult a : new PingAnalyseResult[]{result.analyse(), result.analyseLazy()}) {
            assertEquals(5f, a.getRttAvg(), 0f);
            assertEquals(2f, a.getRttStDev(), 0f);
            assertEquals(2f, a.getRttBest(), 0f);
            assertEquals(9f, a.getRttWorst(), 0f);
            assertEquals(9f, a.getRttLast(), 0f);
            assertEquals(0.2f, a.getLoss(), 0f);
        }
        assertEquals(64, result.accessTTL());
    }

    @Test
    public void noReplyOrNoIpIsNotSuccessful() {
        List<SinglePackagePingResult> lost = new ArrayList<>();
        lost.add(new SinglePackagePingResult(CommandStatus.CMD_STATUS_FAILED, 0, 0));
        PingResult result = new PingResult("host", "10.0.0.1", 0).setPingPackages(lost);
        assertFalse(result.isSuccessful());
        assertNull(result.analyse());
        List<SinglePackagePingResult> one = new ArrayList<>();
        one.add(ok(3));
        assertFalse(new PingResult("host", null, 0).setPingPackages(one).isSuccessful());
    }
}
