/*
 * Keeps shadow copies of sample files so that edits go to a copy while the original file stays
 * untouched until it is restored. shadowMap links each handle's original location to a file name
 * inside the shadow directory named by the configuration's locator. getPhysicalLocation resolves a
 * handle through that map, so getSampleData and every copy step read the shadow whenever one
 * exists. shadowSample copies the original in and repoints the handle's CachedSampleData at the
 * copy, and writePendingEdits flushes any open edits. restoreSample then copies the shadow back,
 * over the original or to a new path, and unshadowSample deletes the copy and drops the mapping.
 */
package com.nortaro.s3.primary.persistence;

import com.nortaro.s3.core.model.CachedSampleData;
import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.core.util.LogUtil;
import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.seqshared.model.analysis.sample.ICalculatedTagFactory;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.util.FileCopier;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.Path;

public class PrimaryAnalysisSampleRetriever implements
        IShadowedSampleDataRetrievalService {

    protected ICalculatedTagFactory tagFactory;
    /**
     * Keys are handle.getLocation() strings, which decide isShadowed; values are bare file names
     * inside the shadow directory, which shadowSample checks for name collisions.
     */
    protected HashMap shadowMap;
    protected ShadowConfiguration configuration;

    public PrimaryAnalysisSampleRetriever(ICalculatedTagFactory tagFactory, ShadowConfiguration configuration) {
        this.tagFactory = tagFactory;
        this.shadowMap = new HashMap();
        this.configuration = configuration;
    }

    public ISampleData getSampleData(ISampleHandle handle) throws IOException {

        ISampleData data = null;

        String location = getPhysicalLocation(handle);
        // Checking existence first means a missing file gives the plugin's message, instead of
        // whatever CachedSampleData would raise.
        if (!new File(location).exists()) {
            throw new IOException(PrimaryCorePlugin.getString("PrimaryAnalysisSampleRetriever.0"));
        }

        // Any Throwable from construction is logged with the handle's original location and
        // rethrown as an IOException that carries only its message.
        try {
            data = new CachedSampleData(location, tagFactory);
        } catch (Throwable t) {
            LogUtil.logError(this.configuration.pluginForLogging,
                             t,
                             PrimaryCorePlugin.getString("PrimaryAnalysisSampleRetriever.1")
                                + handle.getLocation());
            throw new IOException(t.getMessage());
        }

        return data;
    }

    /**
     * Write failures are printed, not thrown, so releasing never fails for the caller.
     */
    public void releaseSampleData(ISampleHandle handle) {
        // Flush any unwritten changes to disk
        if (isShadowed(handle)) {
            try {
                writePendingEdits(handle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPhysicalLocation(ISampleHandle handle) {

        if (isShadowed(handle)) {

            String shadowName = (String) shadowMap.get(handle.getLocation());
            return getFullShadowPath(shadowName);
        }
        else {
            return handle.getLocation();
        }
    }

    /**
     * The locator is asked on every call, so a changed shadow directory also moves the paths of
     * samples that are already mapped.
     */
    private String getFullShadowPath(String fileName) {
        return this.configuration.shadowLocator.getShadowLocation() + File.separator + fileName;
    }

    @Override
    public void shadowSample(ISampleHandle handle) throws IOException {

        // An early return keeps a second call from making another copy.
        if (isShadowed(handle)) {
            return;
        }

        // Make a copy of the file in the shadow directory to preserve the original
        // if not already shadowed try to copy it
        String fileName = handle.getName();
        Path path = new Path(fileName);
        // For a handle named "a.ab1", baseName is "a" and extension is "ab1".
        String baseName = path.removeFileExtension().toString();
        String extension = path.getFileExtension();

        // TODO: Check for ISampleHandle with same name as well but short circuit if bigger than sample data set
        int i = 1;
        // Only names already in shadowMap count, not files on disk; with "a.ab1" and "a_1.ab1"
        // taken, the loop ends at "a_2.ab1".
        while (shadowMap.containsValue(fileName)) {
            fileName = baseName + "_" + i + "." + extension;
            i++;
        }

        String fullShadowPath = getFullShadowPath(fileName);

        // Copy the original AB1 of interest to the shadow repository
        try {
            // A failed copy is rethrown before any handle state changes, so the handle stays
            // unshadowed.
            FileCopier.copyFile(handle.getLocation(), fullShadowPath);
        } catch (IOException e) {
            LogUtil.logError(this.configuration.pluginForLogging,
                             e,
                             PrimaryCorePlugin.getString("PrimaryAnalysisSampleRetriever.4")
                                + handle.getLocation());
            throw e;
        }

        // Even if we are here we may have data open on the file, make sure we have
        // the changes now.  Lie and say it is saved now so we can eventually close and
        // reopen.  A crash now screws it up but oh well.
        if (handle.getSampleData().isDataSourceOpened()) {
            handle.getSampleData().closeDataSource();
            handle.getSampleData().releaseSampleData();
            ((CachedSampleData) handle.getSampleData()).setLocation(fullShadowPath);
            handle.getSampleData().openDataSource(false);
        }
        else {
            ((CachedSampleData) handle.getSampleData()).setLocation(fullShadowPath);
        }
        ((CachedSampleData) handle.getSampleData()).setDirty(true);
        // The mapping is recorded last, so isShadowed becomes true only after the copy and the
        // repointing have both succeeded.
        shadowMap.put(handle.getLocation(), fileName);
    }

    /**
     * Handles are matched by location string, so two handles with the same location share one
     * shadow.
     */
    public boolean isShadowed(ISampleHandle handle) {
        return shadowMap.containsKey(handle.getLocation());
    }

    @Override
    public void restoreSample(ISampleHandle handle) throws IOException {

        System.err.println("restoring handle=" + handle.getName());
        if (!isShadowed(handle)) {
            return;
        }
        // Edits are flushed into the shadow first so that the copy back includes them.
        writePendingEdits(handle);

        String shadowLocation = getPhysicalLocation(handle);

        // TODO: Make this transactional?
        try {
            // If this copy fails, the shadow file and its mapping are kept so the restore can be
            // retried.
            FileCopier.copyFile(shadowLocation, handle.getLocation());
        } catch (IOException e) {
            LogUtil.logError(this.configuration.pluginForLogging,
                             e,
                             PrimaryCorePlugin.getString("PrimaryAnalysisSampleRetriever.6")
                                + handle.getLocation());
            throw e;
        }

        unshadowSample(handle);
    }

    /**
     * Does nothing unless the data source is open. Edits are committed to tags before writing; a
     * failed write becomes an IOException built from the sample data's stored exception, and the
     * target is left unclosed.
     */
    public void writePendingEdits(ISampleHandle handle) throws IOException {

        if (!handle.getSampleData().isDataSourceOpened()) {
            return;
        }

        ISampleData sampleData = handle.getSampleData();
        sampleData.commitToTags();
        boolean success = sampleData.writeDataTarget();
        if (!success) {
            throw new IOException(sampleData.getException().getMessage());
        }

        sampleData.closeDataTarget();
    }

    protected void unshadowSample(ISampleHandle handle) {

        if (!isShadowed(handle)) {
            return;
        }

        // Delete any previously shadowed file we know about
        String shadowLocation = getPhysicalLocation(handle);
        File shadowFile = new File(shadowLocation);
        if (shadowFile.exists()) {
            // The result of delete is ignored.
            shadowFile.delete();
        }

        // Clear shadow properties
        shadowMap.remove(handle.getLocation());
        // The handle's sample data still points at the deleted shadow file, so it is released.
        handle.releaseSampleData();
    }

    @Override
    public void clearAllShadows() {

        // Delete all ab1 files in the shadow directory
        File shadowDir = new File(this.configuration.shadowLocator.getShadowLocation());
        deleteAllFiles(shadowDir, "ab1");
        shadowMap.clear();
    }

    private static void deleteAllFiles(File dir, String extension) {

        // Both the extension and each name are lowercased, so "X.AB1" matches.
        final String lcExt = extension.toLowerCase();
        // must be final, see below

        File files[] = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {

                return name.toLowerCase().endsWith(lcExt);
            }
        });

        // The directory may not exist or may not be readable
        if (files == null) {
            // listFiles returns null in that case.
            return;
        }

        // Then delete all files in the directory
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    } //end deleteAllFiles(File, String)

    @Override
    public void removeSample(ISampleHandle handle) {
        // The shadow is dropped without copying it back, which discards its edits.
        unshadowSample(handle);
    }

    /**
     * Returns the shadowed handles in their given order, or an empty array when none are shadowed.
     */
    public ISampleHandle[] getShadowList(ISampleHandle[] handles) {

        ArrayList samples = new ArrayList(handles.length);

        for (int i = 0; i < handles.length; i++) {
            ISampleHandle handle = handles[i];

            if (isShadowed(handle)) {
                samples.add(handle);
            }
        }
        return (ISampleHandle[]) samples.toArray(new ISampleHandle[samples.size()]);
    }

    /**
     * Both branches copy the handle's physical file; an unshadowed handle is copied straight from
     * its original location.
     */
    @Override
    public void restoreSample(ISampleHandle handle, String newLocation) throws IOException {

        // First determine if we are shadowed or not.
        if (!isShadowed(handle)) {
            copyHandleToNewLocation(handle, newLocation);
        }
        else {

            writePendingEdits(handle);
            copyHandleToNewLocation(handle, newLocation);
        }
    }

    /**
     * The copy source is getPhysicalLocation, meaning the shadow if one exists and the original
     * otherwise; "/data/b.ab1" gives newName "b.ab1".
     */
    protected void copyHandleToNewLocation(ISampleHandle handle, String newLocation) throws IOException {

        Path path = new Path(newLocation);
        String newName = path.lastSegment();

        String shadowLocation = getPhysicalLocation(handle);

        // TODO: Make this transactional?
        try {
            FileCopier.copyFile(shadowLocation, newLocation);
        } catch (IOException e) {
            LogUtil.logError(this.configuration.pluginForLogging,
                             e,
                             PrimaryCorePlugin.getString("PrimaryAnalysisSampleRetriever.7")
                                + handle.getLocation());
            throw e;
        }

        // This must run before setLocation, since the mapping is keyed by the old location;
        // afterwards the shadow file would be unreachable and left behind.
        unshadowSample(handle);
        handle.setName(newName);
        handle.setLocation(newLocation);
        handle.releaseSampleData();
    }
}
