/*
 * Splits a trace print job into up to three child page sets, for electropherogram, annotation and
 * sequence pages, which are printed in that order as one continuous page range. The options give a
 * global first and last page, or PRINT_ALL for everything. createPages clamps them to the total
 * count, then walks the sections, shifting the range by each earlier section's page count so every
 * child gets section-local page numbers. Child sets are created lazily, share the job name,
 * renderer and sample handle, and are reused across calls. Page counts come from the static
 * calculate methods, which ask each child type for its size.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PrintedPageSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

public class TracePageSet extends PrintedPageSet {

    /**
     * Sample printed by every child page set; it is passed to each child when that child is first
     * created.
     */
    private ISampleHandle handle;
    /**
     * Null until setOptions is called. createPages then falls back to a default instance whose
     * include flags are all false, so no section is added.
     */
    private TracePageSetOptions traceOptions;
    /**
     * Created on first use by the getters below and reused on later createPages calls.
     */
    private EpgPageSet epgPageSet;
    private AnnotationPageSet annotationPageSet;
    private SequencePageSet sequencePageSet;

    public TracePageSet(String jobName, IPageSetRenderer renderer,
            ISampleHandle handle) {
        super(jobName, renderer);
        this.handle = handle;
    }

    @Override
    protected void createPages() {
        if (traceOptions == null) {
            traceOptions = new TracePageSetOptions();
        }

        // Each count is zero when its section is excluded.
        int totalPageCount = calculateTotalPageCount(traceOptions, handle);
        int epgPageCount = calculateEpgPageCount(traceOptions, handle);
        int annotationPageCount = calculateAnnotationPageCount(traceOptions,
                handle);
        int sequencePageCount = calculateSequencePageCount(traceOptions, handle);

        // A negative first page means start at the beginning; a first page past the end is pulled
        // back to the last page.
        int firstPage = (traceOptions.getFirstPage() >= 0) ? traceOptions
                .getFirstPage() : 0;
        if (firstPage >= totalPageCount) {
            firstPage = totalPageCount - 1;
        }

        // PRINT_ALL (-1) is below any non-negative total, so it passes this clamp unchanged and is
        // recognised by the next check. Only values at or beyond the total are cut to the last
        // page.
        int lastPage = (traceOptions.getLastPage() < totalPageCount) ? traceOptions
                .getLastPage() : totalPageCount - 1;
        boolean isPrintAll = false;
        if (lastPage == TracePageSetOptions.PRINT_ALL) {
            lastPage = totalPageCount - 1;
            isPrintAll = true;
        }

        // The EPG set gets the unclamped first and last pages from the options via
        // createEpgPageSetOptions, not the adjusted values here. It is added only when the range
        // touches the first epgPageCount pages.
        if (traceOptions.isElectropherogramPageIncluded()) {
            // electropherogram page is included, make sure that first page is
            // before or equals to epg page
            if (firstPage < epgPageCount || lastPage < epgPageCount) {
                getEpgPageSet().setOptions(
                        createEpgPageSetOptions(traceOptions));
                getEpgPageSet().createPages();
                // addPageSet reads the field directly, which is non-null only because
                // getEpgPageSet() ran just before.
                addPageSet(epgPageSet);
            }
        }

        if (traceOptions.isAnnotationPageIncluded()) {
            if (traceOptions.isElectropherogramPageIncluded()) {
                // electropherogram page is included, so decrement the first
                // page and last page
                if (lastPage < epgPageCount) {
                    // The range ends inside the electropherogram pages, so neither the annotation
                    // section nor the sequence section is printed.
                    return;
                }

                // Example with 2 EPG, 3 annotation and 4 sequence pages (total 9) and pages 3 to
                // 6. EPG is skipped, first becomes 1 and last becomes 4, so annotation pages 1 to
                // 2 print. The sequence step below then turns 1 and 4 into 0 and 1.
                firstPage = (firstPage - epgPageCount < 0) ? 0 : firstPage
                        - epgPageCount;
                if (isPrintAll) {
                    lastPage = annotationPageCount - 1;
                } else {
                    lastPage -= epgPageCount;
                }

                if (firstPage < annotationPageCount) {
                    getAnnotationPageSet().setFirstPage(firstPage);
                    // The last page is capped at this section's end only in the call; lastPage
                    // itself keeps the uncapped value for the sequence step.
                    getAnnotationPageSet().setLastPage(Math.min(lastPage, annotationPageCount - 1));
                    getAnnotationPageSet().createPages();
                    addPageSet(annotationPageSet);
                }
            } else {
                // electropherogram page is not included, use the specified
                // pages
                getAnnotationPageSet().setFirstPage(firstPage);
                // With no EPG pages, the global range is already annotation-local, so only
                // print-all needs rewriting.
                if (isPrintAll) {
                    lastPage = annotationPageCount - 1;
                }
                getAnnotationPageSet().setLastPage(Math.min(lastPage, annotationPageCount - 1));
                getAnnotationPageSet().createPages();
                addPageSet(annotationPageSet);
            }
        }

        if (traceOptions.isSequencePageIncluded()) {
            // For print-all the last page covers the whole sequence section. The first page is
            // shifted by the earlier section that applies; when both earlier sections are present,
            // the annotation step has already removed the EPG offset, so only the annotation count
            // is taken off here.
            if (isPrintAll) {
                if (traceOptions.isAnnotationPageIncluded()) {
                    firstPage = (firstPage - annotationPageCount < 0) ? 0
                            : firstPage - annotationPageCount;
                } else if (traceOptions.isElectropherogramPageIncluded()) {
                    firstPage = (firstPage - epgPageCount < 0) ? 0 : firstPage
                            - epgPageCount;
                }
                lastPage = sequencePageCount - 1;
            } else if (traceOptions.isAnnotationPageIncluded()) {
                if (lastPage < annotationPageCount) {
                    return;
                }
                firstPage = (firstPage - annotationPageCount < 0) ? 0
                        : firstPage - annotationPageCount;
                lastPage -= annotationPageCount;
            } else if (traceOptions.isElectropherogramPageIncluded()) {
                if (lastPage < epgPageCount) {
                    return;
                }
                firstPage = (firstPage - epgPageCount < 0) ? 0 : firstPage
                        - epgPageCount;
                lastPage -= epgPageCount;
            }
            getSequencePageSet().setFirstPage(firstPage);
            getSequencePageSet().setLastPage(lastPage);
            // Sequence pages also get EPG settings built from the options, the same settings used
            // to count them in calculateSequencePageCount.
            getSequencePageSet().setEpgOptions(
                    createEpgPageSetOptions(traceOptions));
            getSequencePageSet().createPages();
            addPageSet(sequencePageSet);
        }
    }

    /**
     * Sum of the included sections' page counts; createPages clamps firstPage and lastPage against
     * this number.
     */
    public static int calculateTotalPageCount(TracePageSetOptions theOptions,
            ISampleHandle theHandle) {
        int pageCount = 0;
        if (theOptions.isElectropherogramPageIncluded()) {
            pageCount += calculateEpgPageCount(theOptions, theHandle);
        }
        if (theOptions.isAnnotationPageIncluded()) {
            pageCount += calculateAnnotationPageCount(theOptions, theHandle);
        }
        if (theOptions.isSequencePageIncluded()) {
            pageCount += calculateSequencePageCount(theOptions, theHandle);
        }
        return pageCount;
    }

    private static int calculateEpgPageCount(TracePageSetOptions theOptions,
            ISampleHandle theHandle) {
        if (!theOptions.isElectropherogramPageIncluded()) {
            return 0;
        } else {
            // EPG and sequence counts both come from the same converted EPG options, so the panel
            // and trim settings affect both sections.
            return EpgPageSet.calculateNumPages(createEpgPageSetOptions(theOptions), theHandle);
        }
    }

    private static int calculateAnnotationPageCount(
            TracePageSetOptions theOptions, ISampleHandle theHandle) {
        if (!theOptions.isAnnotationPageIncluded()) {
            return 0;
        } else {
            return AnnotationPageSet.calculateNumPages(theOptions, theHandle);
        }
    }

    private static int calculateSequencePageCount(
            TracePageSetOptions theOptions, ISampleHandle theHandle) {
        if (!theOptions.isSequencePageIncluded()) {
            return 0;
        } else {
            return SequencePageSet.calculateNumPages(createEpgPageSetOptions(theOptions), theHandle);
        }
    }

    /**
     * Takes effect on the next createPages call; the options are read there each time.
     */
    public void setOptions(TracePageSetOptions theOptions) {
        traceOptions = theOptions;
    }

    private TracePageSetOptions getTraceOptions() {
        if (traceOptions == null) {
            traceOptions = new TracePageSetOptions();
        }
        return traceOptions;
    }

    /**
     * Copies the raw first and last page, the nested EPG display settings and the trim flag into a
     * fresh EpgPageSetOptions. getEpgPageSetOptions creates a default nested object when none is
     * set, so the nested reads here do not see null.
     */
    private static EpgPageSetOptions createEpgPageSetOptions(
            TracePageSetOptions theOptions) {
        EpgPageSetOptions epgSetOptions = new EpgPageSetOptions();
        epgSetOptions.setFirstPage(theOptions.getFirstPage());
        epgSetOptions.setLastPage(theOptions.getLastPage());
        epgSetOptions.setPanelsPerPage(theOptions.getEpgPageSetOptions()
                .getPanelsPerPage());
        epgSetOptions.setShowQvBars(theOptions.getEpgPageSetOptions()
                .isShowQvBars());
        epgSetOptions.setShowQvValues(theOptions.getEpgPageSetOptions()
                .isShowQvValues());
        epgSetOptions.setUniformYScale(theOptions.getEpgPageSetOptions()
                .isUniformYScale());
        epgSetOptions.setUserDefinedYScaleMax(theOptions
                .getEpgPageSetOptions().isUserDefinedYScaleMax());
        epgSetOptions
                .setYScaleMax(theOptions.getEpgPageSetOptions().getYScaleMax());
        epgSetOptions.setTrimSelected(theOptions
                .isElectropherogramPageTrimmed());
        return epgSetOptions;
    }

    /**
     * Lazy getters: each child is built once with this set's job name, renderer and handle, and
     * the same instance is reused afterwards.
     */
    private EpgPageSet getEpgPageSet() {
        if (epgPageSet == null) {
            epgPageSet = new EpgPageSet(jobName, renderer, handle);
        }
        return epgPageSet;
    }

    private AnnotationPageSet getAnnotationPageSet() {
        if (annotationPageSet == null) {
            annotationPageSet = new AnnotationPageSet(jobName, renderer, handle);
        }
        return annotationPageSet;
    }

    private SequencePageSet getSequencePageSet() {
        if (sequencePageSet == null) {
            sequencePageSet = new SequencePageSet(jobName, renderer, handle);
        }
        return sequencePageSet;
    }
}
