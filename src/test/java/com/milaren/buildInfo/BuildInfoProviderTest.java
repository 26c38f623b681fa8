package com.milaren.buildInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.stream.IntStream;

import org.junit.Test;

public class BuildInfoProviderTest {

    /**
     * Banner lines are joined with the platform separator, so expectations must use it rather than
     * a literal newline.
     */
    private final static String NL = System.lineSeparator();

    private final BuildInfoProvider full = BuildInfoProvider.instance("full");

    private String defaultCopyright() {
        return "Copyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " Example Company (DEV).";
    }

    @Test
    public void instanceIsCachedPerFolderAndNullOrBlankFolderReadsClasspathRoot() {
        assertSame(full, BuildInfoProvider.instance("full"));
        assertNotSame(full, BuildInfoProvider.instance("blank"));
        assertEquals("root", BuildInfoProvider.instance(null).getModuleName());
        assertEquals("root", BuildInfoProvider.instance("  ").getModuleName());
        // First calls from several threads at once get the one cached instance.
        for (int folder = 0; folder < 20; folder++) {
            String name = "concurrent" + folder;
            // A new name each round makes every call a first lookup, where a race could create
            // duplicates; one distinct result shows all eight calls shared an instance.
            assertEquals(1, IntStream.range(0, 8).parallel().mapToObj(i -> BuildInfoProvider.instance(name)).distinct().count());
        }
    }

    @Test
    public void moduleInfoFallsBackToFolderAndDevWhenMissingOrBlank() {
        assertEquals("full v1.2.3", full.getModuleInfo());
        assertEquals("missing vDEV", BuildInfoProvider.instance("missing").getModuleInfo());
        assertEquals("blank vDEV", BuildInfoProvider.instance("blank").getModuleInfo());
    }

    @Test
    public void copyrightFallsBackToExampleCompanyOfThisYear() {
        assertEquals("Copyright 2020 Acme.", full.getCopyright());
        assertEquals(defaultCopyright(), BuildInfoProvider.instance("missing").getCopyright());
        assertEquals(defaultCopyright(), BuildInfoProvider.instance("blank").getCopyright());
    }

    @Test
    public void patentsStringFollowsEachOfTheFivePatentsWithASpace() {
        assertEquals(5, full.getPatents().size());
        // The expected string ends with a space because every patent, the last included, is
        // followed by one.
        assertEquals(String.join(" ", full.getPatents()) + " ", full.getPatentsString());
    }

    @Test
    public void shortBannerJoinsModuleInfoAndCopyright() {
        assertEquals("full v1.2.3. Copyright 2020 Acme.", full.getShortBanner());
    }

    @Test
    public void bannerHasModuleInfoCopyrightAndPatentsOnThreeLines() {
        assertEquals("full v1.2.3" + NL + "Copyright 2020 Acme." + NL + full.getPatentsString(), full.getBanner());
    }

    @Test
    public void timestampIsUnknownAndFormatEmptyWhenMissingOrBlank() {
        assertEquals("2020-01-02 03:04", full.getTimestamp());
        assertEquals("yyyy-MM-dd HH:mm", full.getTimestampFormat());
        for (String folder : new String[] { "missing", "blank" }) {
            BuildInfoProvider provider = BuildInfoProvider.instance(folder);
            // The placeholder must be recognised by isUnknown, so callers can detect it without
            // comparing strings.
            assertTrue(provider.isUnknown(provider.getTimestamp()));
            assertEquals("UNKNOWN", provider.getTimestamp());
            assertEquals("", provider.getTimestampFormat());
        }
    }
}
