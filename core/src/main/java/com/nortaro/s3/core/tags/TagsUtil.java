package com.nortaro.s3.core.tags;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads tag categories from the extension points that name them
 * (com.nortaro.s3.primary.mainview.filetable, com.nortaro.s3.primary.mainview.thumbnail,
 * com.nortaro.s3.primary.traceview.annotation). A contribution looks like:
 * <pre>
 * &lt;extension point="com.nortaro.s3.primary.traceview.annotation"&gt;
 *    &lt;category name="Analysis"&gt;
 *       &lt;tag name="Trace Score"/&gt;
 *       &lt;tag name="Contiguous Read Length"/&gt;
 *    &lt;/category&gt;
 * &lt;/extension&gt;
 * </pre>
 * A category's name is its key; its tags are column names TagColumnValue knows, in
 * the order shown. Categories keep the order of the contributions; a category named
 * twice gets the tags of both.
 */
public class TagsUtil
{
	private static final String CATEGORY_ELEMENT = "category"; //$NON-NLS-1$
	private static final String TAG_ELEMENT = "tag"; //$NON-NLS-1$
	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

	private static TagsUtil instance;

	protected TagsUtil()
	{
	}

	public static synchronized TagsUtil getInstance()
	{
		if (instance == null)
		{
			instance = new TagsUtil();
		}
		return instance;
	}

	/**
	 * @return category name -> TagCategory
	 */
	public Hashtable getTagCategoryFromExtension(String extensionPointId)
	{
		Hashtable categories = new Hashtable();
		readCategories(extensionPointId, categories, new ArrayList());
		return categories;
	}

	/**
	 * @return the category names (String) in the order of the contributions
	 */
	public ArrayList getTagCategoryNameList(String extensionPointId)
	{
		ArrayList names = new ArrayList();
		readCategories(extensionPointId, new Hashtable(), names);
		return names;
	}

	private void readCategories(String extensionPointId, Hashtable categories, ArrayList names)
	{
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId);
		for (int i = 0; i < elements.length; i++)
		{
			if (!CATEGORY_ELEMENT.equals(elements[i].getName()))
			{
				continue;
			}
			String name = elements[i].getAttribute(NAME_ATTRIBUTE);
			TagCategory category = (TagCategory)categories.get(name);
			if (category == null)
			{
				category = new TagCategory(name);
				categories.put(name, category);
				names.add(name);
			}
			IConfigurationElement[] tags = elements[i].getChildren(TAG_ELEMENT);
			for (int j = 0; j < tags.length; j++)
			{
				category.addTagName(tags[j].getAttribute(NAME_ATTRIBUTE));
			}
		}
	}
}
