/*
 * Import result that keeps its messages as a map from message text to an Integer count rather than
 * in the inherited message. This lets results of several imports be merged by summing counts and
 * rendered as one line per message.
 */
package com.nortaro.s3.primary.operations;

import java.util.HashMap;
import java.util.Iterator;

public class ImportOperationResult extends OperationResult {
    protected HashMap messageToCountMap;

    public ImportOperationResult() {
        this.messageToCountMap = new HashMap();
    }
    
    public ImportOperationResult(boolean succeeded, boolean wasCancelled, HashMap map) {
        // Messages are kept in the count map instead of the base message
        super(succeeded, wasCancelled, "");
        this.messageToCountMap = map;
    }

    public ImportOperationResult(boolean succeeded, boolean wasCancelled, String message, int count) {
        // Messages are kept in the count map instead of the base message
        super(succeeded, wasCancelled, "");
        this.messageToCountMap = new HashMap();
        messageToCountMap.put(message, new Integer(count));
    }
    
    public static ImportOperationResult append(ImportOperationResult first, 
            ImportOperationResult second) {
        // The merged result succeeds only if both did and counts as cancelled if either was.
        boolean succeeded = (first.succeeded&&second.succeeded);
        boolean wasCancelled = (first.wasCancelled||second.wasCancelled);
        
        // newMap is the first result's own map, so merging updates first in place and the returned
        // result shares that map.
        HashMap newMap = first.getMessageToCountMap();
        StringBuffer newMsg = new StringBuffer();
        Iterator keys = second.messageToCountMap.keySet().iterator();
        while(keys.hasNext()){
        	String message = (String)keys.next();
        	// Shared messages get summed counts, others are copied from second; e.g. first {bad
        	// header:1} and second {bad header:2, too short:1} give {bad header:3, too short:1}.
        	if(first.messageToCountMap.containsKey(message)){
        		int countR1 = ((Integer)first.messageToCountMap.get(message)).intValue();
            	int countR2 = ((Integer)second.messageToCountMap.get(message)).intValue();
            	newMap.put(message, new Integer(countR1 + countR2));
            	newMsg.append(countR1 + countR2 + message);
        	} else {
        		newMap.put(message,((Integer)second.messageToCountMap.get(message)));
        		newMsg.append(((Integer)second.messageToCountMap.get(message)).toString()+message);
        	}
        	// The running text, each count written directly before its message, is printed to
        	// standard output after every key.
        	System.out.println(newMsg.toString());
        }
        
        return new ImportOperationResult(succeeded, wasCancelled, newMap);
    }
    
    public HashMap getMessageToCountMap(){
    	return messageToCountMap;
    }
    
    // The message names each problem with its count, e.g. "1 file format"
    public String getMessage() {
        // Lines follow HashMap iteration order, which is unspecified; an empty map yields an empty
        // string.
        StringBuffer msg = new StringBuffer();
        Iterator keys = messageToCountMap.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (msg.length() > 0)
                msg.append("\n");
            msg.append(messageToCountMap.get(key) + " " + key);
        }
        return msg.toString();
    }
}
