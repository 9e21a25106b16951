/*
 * Performs the same prefix selection as the string-based model but keeps whole LinkInfo values, so
 * timeouts survive and the saved pick is stored as LinkInfo JSON. An in-memory pick wins.
 * Otherwise GENERAL returns the list as is, and PICK_OVER rotates it to begin at the pick saved in
 * SharedPreferences, provided the saved updatedAt equals the current one. setPickPrefix writes or
 * clears that saved state according to the current mode.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbelix.operations.migrate.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ServerListModelLinkImpl implements IServerListModel
{
	private static final String SAL_RULE_MODE = "sal_rule_mode";
	private static final String PICK_PREFIX = "pick_prefix"; //单独缓存一个头，与sal无关，但是每次请求都会优先使用pickLink
	private static final String UPDATED_AT = "updated_at";
	private static final String TAG = "ServerListModelLinkImpl";

	private String persistentFileName;

	private String updatedAt;
	private List<LinkInfo> sal;
	private SALRuleMode salRuleMode;
	private LinkInfo pickPrefix;
	private Context context;

	public ServerListModelLinkImpl(Context context, String persistentFileName)
	{
		this.context = context;
		this.persistentFileName = persistentFileName;
		sal = new ArrayList<>();
		salRuleMode = SALRuleMode.GENERAL;
	}

	/**
	 * Blanks the three entries rather than removing them, in one synchronous commit.
	 */
	private void clearPersistentInfo()
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).edit();
		editor.putString(PICK_PREFIX, "");
		editor.putString(SAL_RULE_MODE, "");
		editor.putString(UPDATED_AT, "");
		editor.commit();
	}

	private LinkInfo getPickLink()
	{
		if (context == null)
		{
			Log.e(TAG, "context is null.");
			return null;
		}
		// Returns null when nothing is stored, since the empty default fails to parse in
		// createFromData.
		return LinkInfo.createFromData(context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(PICK_PREFIX, ""));
	}

	private String getUpdatedAtTmp()
	{
		if (context == null)
		{
			Log.e(TAG, "context is null.");
			return "";
		}
		return context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(UPDATED_AT, "");
	}

	private void updatePersistentInfo(LinkInfo pickPrefix, String salRuleMode, String updatedAt)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).edit();
		editor.putString(PICK_PREFIX, pickPrefix.toPersistenceData());
		editor.putString(SAL_RULE_MODE, salRuleMode);
		editor.putString(UPDATED_AT, updatedAt);
		editor.commit();
	}

	@Override
	public List<LinkInfo> getPickPrefix()
	{
		List<LinkInfo> pickPrefixes = new ArrayList<>();
		// A non-null in-memory pick is returned alone, so the result then has exactly one element.
		if (pickPrefix != null)
		{
			pickPrefixes.add(pickPrefix);
		}
		else
		{

			switch (salRuleMode)
			{
				case GENERAL:
					pickPrefixes.addAll(sal);
					break;
				case PICK_OVER:
					if (getUpdatedAtTmp().equals(updatedAt))
					{
						LinkInfo lastPickPrefix = getPickLink();
						if (lastPickPrefix != null)
						{
							List<LinkInfo> temp = new ArrayList<>();
							boolean hasAdded = false;
							for (LinkInfo linkInfo : sal)
							{
								// Matching uses LinkInfo.equals, so prefix and timeout must both
								// agree. A saved pick with timeout 3000 does not match the same
								// prefix listed with 5000, and the list then comes back in its
								// given order.
								if (linkInfo.equals(lastPickPrefix))
								{
									hasAdded = true;
								}
								if (!hasAdded)
								{
									temp.add(linkInfo);
								}
								else
								{
									pickPrefixes.add(linkInfo);
								}
							}
							// Entries before the pick move to the end: [a, b, c] with saved b
							// gives [b, c, a].
							pickPrefixes.addAll(temp);
						}
						else
						{
							pickPrefixes.addAll(sal);
						}
					}
					else
					{
						pickPrefixes.addAll(sal);
					}
					break;
				default:
					Log.e(TAG, "Unknown Type:" + salRuleMode);
					break;
			}
		}
		for (LinkInfo linkInfo : pickPrefixes)
		{
			Log.d(TAG, "getPickPrefix:" + linkInfo.toString());
		}
		return pickPrefixes;
	}

	public List<LinkInfo> getSal()
	{
		// Returns the model's own list, so changes a caller makes to it change what getPickPrefix
		// returns.
		return sal;
	}

	public SALRuleMode getSalRuleMode()
	{
		return salRuleMode;
	}

	public String getUpdatedAt()
	{
		return updatedAt;
	}

	@Override
	public void setPickPrefix(LinkInfo linkInfo)
	{
		pickPrefix = linkInfo;

		switch (salRuleMode)
		{
			case GENERAL:
				String rawRuleMode = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(SAL_RULE_MODE, "");
				if (SALRuleMode.PICK_OVER.name().equals(rawRuleMode))
				{
					clearPersistentInfo();
				}
				break;
			case PICK_OVER:
				// Persists the pick together with the current updatedAt, so it is honoured only
				// while the list version stays the same.
				updatePersistentInfo(pickPrefix, salRuleMode.name(), updatedAt);
				break;
			default:
				Log.e(TAG, "Unknown Type:" + salRuleMode);
				break;
		}
	}

	public void setSal(List<LinkInfo> sal)
	{
		if (sal == null)
		{
			return;
		}
		this.sal.clear();
		// Copies the elements, so later changes to the caller's list do not affect the model; the
		// LinkInfo objects themselves are shared.
		this.sal.addAll(sal);
	}

	public void setSalRuleMode(SALRuleMode salRuleMode)
	{
		this.salRuleMode = salRuleMode;
	}

	public void setUpdatedAt(String updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	@Override
	public String toString()
	{
		return "mode:" + salRuleMode.name() + "\nprefixes:" + sal.toString() + "\npersistentFileName:" + persistentFileName + "\n";
	}
}
