package com.nortaro.s3.primary.mainview.filelist;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.operations.WriteSampleTagsOperation;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes edited trace name and comment cells back to the sample's tags.
 */
public class TagColumnValueWriter implements ISampleColumnWriter
{
    protected ISampleHandle handle;
    /**
     * TraceColumnContributor binds its text columns to these keys, so changing a key changes which
     * tag those columns read and write.
     */
    public static String TRACE_NAME_KEY = "SMPL1";
    public static String TRACE_COMMENT_KEY = "CMNT1";

    /**
     * set the sample to set value to
     */
    public void setSampleHandle(ISampleHandle handle)
    {
        this.handle = handle;
    }

    /**
     * Write data back to the ISampleData using the key and value given
     * @param key the Key of the value to write back to
     * @param value String formatted value to write to ISampleData
     */
    public void write(String key,
                      String value) throws IOException
    {
        TagMap.Tag tag = null;
        HashMap map = new HashMap();

        if (key.equals(TRACE_NAME_KEY))
        {
            // Both recognised keys build their tag the same way; only the key differs.
            tag = new TagMap.Tag(TRACE_NAME_KEY,
                                                  2);
            map.put(tag, (String)value);
        }
        else if (key.equals(TRACE_COMMENT_KEY))
        {
            tag = new TagMap.Tag(TRACE_COMMENT_KEY,
                                                  2);
            map.put(tag, (String)value);
        }
        WriteSampleTagsOperation writeOp = new WriteSampleTagsOperation(handle,
                                                                                                                                                                                         map);
        // A failed write is only printed to standard error; the method still returns normally.
        OperationResult reslt = writeOp.run(null);
        if (reslt.failed())
        {
            System.err.println(reslt.getMessage());
        }

    }

    /*(non-Javadoc)
     * @see com.nortaro.s3.core.tags.ISampleColumnWriter#hasValue(String key)
     */
    public boolean hasValue(String key)
    {
        // setSampleHandle must have been called before this, or handle is null.
        ISampleData data = handle.getSampleData();

            return data.hasValue(key);

    }

    /*(non-Javadoc)
     * @see com.nortaro.s3.core.tags.ISampleColumnWriter#getValue(String key)
     */
    public String getValue(String key)
    {
        ISampleData data = handle.getSampleData();

            return (String)data.getValue(key, String.class);

    }

}
