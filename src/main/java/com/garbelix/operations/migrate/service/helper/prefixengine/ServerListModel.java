/*
 * Holds an ordered server list as plain prefix strings and decides which prefixes to try, and in
 * what order. An in-memory pick set through setPickPrefix wins. Otherwise the rule mode decides
 * whether the list comes back as is or rotated to start at a pick saved in SharedPreferences. The
 * saved pick only counts when its stored updatedAt equals the current one, so matching depends on
 * setUpdatedAt having been given the list's version. Timeouts are not kept: LinkInfo values come
 * in and go out with only their prefix.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ServerListModel implements IServerListModel
{
	private static final String SAL_RULE_MODE = "sal_rule_mode";
	private static final String PICK_PREFIX = "pick_prefix"; //单独缓存一个头，与sal无关，但是每次请求都会优先使用pickPrefix
	private static final String UPDATED_AT = "updated_at";
	private static final String TAG = "ServerListModel";

	private String persistentFileName;

	private String updatedAt;
	private List<String> sal;
	private SALRuleMode salRuleMode;
    private String pickPrefix;
    private Context context;

	public ServerListModel(Context context, String persistentFileName)
	{
		this.context = context;
		this.persistentFileName = persistentFileName;
        sal = new ArrayList<>();
        salRuleMode = SALRuleMode.GENERAL;
    }

	/**
	 * Writes all three entries in one synchronous commit, so a pick is stored together with the
	 * list version it was chosen under.
	 */
	private void updatePersistentInfo(Context context, String pickPrefix, String salRuleMode, String updatedAt)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).edit();
		editor.putString(PICK_PREFIX, pickPrefix);
		editor.putString(SAL_RULE_MODE, salRuleMode);
		editor.putString(UPDATED_AT, updatedAt);
		editor.commit();
	}

	@Override
	public List<LinkInfo> getPickPrefix()
	{
		List<String> pickPrefixes = new ArrayList<>();
		// A non-empty in-memory pick is returned alone without consulting the list. A pick with an
		// empty prefix counts as no pick.
		if (!TextUtils.isEmpty(pickPrefix))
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
					String cachedUpdatedAt = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(UPDATED_AT, "");
					// A stored pick from a different list version is ignored, and the list keeps
					// its order.
					if(cachedUpdatedAt.equals(updatedAt))
					{
						String lastPickPrefix = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(PICK_PREFIX, "");
						if (!TextUtils.isEmpty(lastPickPrefix))
						{
							List<String> temp = new ArrayList<>();
							boolean hasAdded = false;
							// Rotates the list to start at the saved pick. For [a, b, c, d] with
							// saved c, a and b go to temp, c and d are added at once, then temp is
							// appended, giving [c, d, a, b]. If the pick is not in the list,
							// everything lands in temp and the order is unchanged.
							for(String linkInfo : sal)
							{
                                if(linkInfo.equals(lastPickPrefix))
                                {
                                    hasAdded = true;
                                }
                                if(!hasAdded)
                                {
                                    temp.add(linkInfo);
                                }
								else
                                {
                                    pickPrefixes.add(linkInfo);
                                }
							}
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
				default:
					break;
			}
		}
		List<LinkInfo> linkInfos = new ArrayList<>();
		for(String prefix : pickPrefixes)
		{
			Log.d(TAG, "getPickPrefix:" + prefix);
			linkInfos.add(new LinkInfo(prefix));
		}
		return linkInfos;
	}

	//返回sal的副本
	public List<LinkInfo> getSal()
	{
		// Rebuilt on each call, so every entry carries UNDEFINED_TIMEOUT whatever timeout it was
		// set with.
		List<LinkInfo> sal = new ArrayList<>();
		for(String str : this.sal)
		{
			sal.add(new LinkInfo(str));
		}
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
		if (linkInfo == null)
		{
			Log.e(TAG, "setPickPrefix pickPrefix is null.");
			return;
		}
		pickPrefix = linkInfo.getPrefix();

		switch (salRuleMode)
		{
			case GENERAL:
				String rawRuleMode = context.getSharedPreferences(persistentFileName, Context.MODE_PRIVATE).getString(SAL_RULE_MODE, "");
				// In GENERAL mode the pick lives only in memory. A pick saved earlier under
				// PICK_OVER is wiped so it cannot reorder the list later.
				if (SALRuleMode.PICK_OVER.name().equals(rawRuleMode))
				{
					updatePersistentInfo(context, "", "", "");
				}
				break;
			case PICK_OVER:
				updatePersistentInfo(context, pickPrefix, salRuleMode.name(), updatedAt);
				break;

			default:
				break;
		}
	}

	public void setSal(List<LinkInfo> sal)
	{
		if(sal == null)
		{
			return;
		}
		this.sal.clear();
		for(LinkInfo linkInfo : sal)
		{
			this.sal.add(linkInfo.getPrefix());
		}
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
