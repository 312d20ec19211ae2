/*
 * Plain mutable holder for one printed electropherogram segment: its electropherogram set,
 * sequence text, scan and base ranges, shared Y range, base-to-scan mapping, pcon values, and the
 * clear range with its scan bounds.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.core.primitives.Interval;
import com.nortaro.seqshared.model.core.primitives.Range;

class EpgSegment
{
   public ElectropherogramSet epg;
   public String sequence;
   public Range scanRange;
   public Range bpRange;
   public BoundedRangeModel uniformYModel;
   public ElectropherogramSequenceMapping ploc;
   public short[] pcon;
   public Interval sequenceClearRange;
   public int clearRangeStartScan;
   public int clearRangeEndScan;

   public EpgSegment()
   {
   }

}
