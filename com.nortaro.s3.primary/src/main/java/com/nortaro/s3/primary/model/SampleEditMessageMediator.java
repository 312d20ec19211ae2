/*
 * Bridges the operations manager to workspace sample-change notifications through one listener
 * registered at construction. Before a sample edit operation runs, the edited sample is shadowed
 * through the retrieval service, and an IO failure makes the pre-operation hook return false.
 * After an edit that did not fail, the operation is mapped to a matching change object and fired
 * to the workspace's sample-change listeners. Operations that are not sample edits pass the
 * pre-hook with true and are ignored afterward.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.messaging.BaseChangeObject;
import com.nortaro.s3.primary.messaging.BaseDeleteObject;
import com.nortaro.s3.primary.messaging.BaseInsertObject;
import com.nortaro.s3.primary.messaging.ClearRangeChangeObject;
import com.nortaro.s3.primary.messaging.SampleChangeObject;
import com.nortaro.s3.primary.operations.ChangeBaseOperation;
import com.nortaro.s3.primary.operations.ChangeClearRangeOperation;
import com.nortaro.s3.primary.operations.DeleteBaseOperation;
import com.nortaro.s3.primary.operations.IOperationListener;
import com.nortaro.s3.primary.operations.IOperationsManager;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.InsertBaseOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.operations.SampleEditOperation;

import java.io.IOException;

class SampleEditMessageMediator
{
	protected PrimaryWorkspace workspace;

	SampleEditMessageMediator(IOperationsManager opMgr, PrimaryWorkspace theWorkspace)
	{
		// The anonymous listener calls back into this object's protected methods, so subclasses
		// can override shadowing and event mapping.
		opMgr.addOperationListener(new IOperationListener()
		{
			public boolean handlePreOperation(IPrimaryAnalysisOperation operation)
			{
				if (operation instanceof SampleEditOperation) 
				{											
					return shadowSamplesBeforeEdit((SampleEditOperation)operation);
				}
				else
				{
					//There is nothing to do here the op is not a SampleEditOp
					return true;
				}
			}

			public void handlePostOperation(IPrimaryAnalysisOperation operation, OperationResult result)
			{
				if (operation instanceof SampleEditOperation)
				{
					// Failed operations send no change event.
					if (!result.failed())
					{
						doPostOperation((SampleEditOperation)operation, result);
					}
				}
			}
		});

		this.workspace = theWorkspace;
	}

	protected boolean shadowSamplesBeforeEdit(SampleEditOperation op)
	{
		IShadowedSampleDataRetrievalService service = PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
		try 
		{
			service.shadowSample(op.getSample());
			return true;

		} catch (IOException e) 
		{
			// The IOException is not rethrown, and false is the only signal that the shadow copy
			// failed.
			return false;
		}			
	}

	protected void doPostOperation(SampleEditOperation op, OperationResult result)
	{			
		// An edit type not matched below leaves this null, and an event still fires with a null
		// change object.
		SampleChangeObject changeObject = null;
		if (op instanceof ChangeBaseOperation)
		{
			ChangeBaseOperation baseOp = (ChangeBaseOperation)op;
			changeObject = new BaseChangeObject(baseOp.getPosition(),
					baseOp.getBase());						
		}
		else if (op instanceof InsertBaseOperation)
		{
			InsertBaseOperation baseOp = (InsertBaseOperation)op;
			changeObject = new BaseInsertObject(baseOp.getPosition(),
					baseOp.getBase());
		}
		else if (op instanceof DeleteBaseOperation)
		{
			DeleteBaseOperation baseOp = (DeleteBaseOperation)op;
			changeObject = new BaseDeleteObject(baseOp.getPosition());									
		}
		else if (op instanceof ChangeClearRangeOperation)
		{
			ChangeClearRangeOperation changeOp = (ChangeClearRangeOperation)op;
			changeObject = new ClearRangeChangeObject(changeOp.getNewClearRange());
		}

		this.workspace.fireSampleChange(op.getSample(), 
				changeObject);
	}
}
