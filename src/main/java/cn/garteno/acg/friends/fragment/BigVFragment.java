/*
 * Loads one category of verified users, given by the "type" argument, into a list indexed by
 * letter. loadVips sends the type as userType and flattens the server's groups into VipInfo rows,
 * each of which takes its group's initial. It then sorts them with VipInfoComparator and builds
 * the side bar letters from the sorted order. The adapter, the click handler and the side bar
 * lookups share the vips list, so list positions map straight into it.
 */
package cn.garteno.acg.friends.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.entities.UserInfoGroup;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.friends.adapter.VipAdapter;
import cn.garteno.acg.friends.entitys.BigVInfo;
import cn.garteno.acg.friends.entitys.VipInfo;
import cn.garteno.acg.friends.util.VipInfoComparator;
import cn.garteno.acg.friends.weight.SideBar;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of the verified users (type 0 all, 2 yellow V, 3 blue V): trends/getVipList, sorted by
 * initial, with a letter bar.
 */
public class BigVFragment extends Fragment {

    /**
     * Shared with the adapter. It is cleared and refilled only after a successful reply.
     */
    private final List<VipInfo> vips = new ArrayList<>();
    private VipAdapter adapter;
    private SideBar sideBar;

    /**
     * Stores the type in the arguments, so it survives a fragment being recreated by the system.
     */
    public static Fragment newInstance(int type) {
        BigVFragment fragment = new BigVFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_bigv_list, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.lv_bigv);
        sideBar = (SideBar) view.findViewById(R.id.sidebar_bigv);
        adapter = new VipAdapter(getActivity(), vips);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(UserHomePageActivity.createIntent(getActivity(), vips.get(position)));
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's first character is looked up as a section. -1 means no row
                // has that initial, and the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) listView.setSelection(position);
            }
        });
        loadVips();
        return view;
    }

    private void loadVips() {
        String json = RequestData.create().put("userType", getArguments().getInt("type")).getJson();
        RestDataSource.getInstance().fetchBigV(json, new Callback<BigVInfo>() {
            @Override
            public void onResponse(Call<BigVInfo> call, Response<BigVInfo> response) {
                BigVInfo body = response.body();
                // Any failed check leaves the previous list untouched. A null activity means the
                // fragment is no longer attached.
                if (body == null || getActivity() == null || !CodeProcess.process(getActivity(), body.returnCode)
                        || body.returnCode != 1 || body.userInfoGroups == null) {
                    return;
                }
                vips.clear();
                List<String> letters = new ArrayList<>();
                for (UserInfoGroup group : body.userInfoGroups) {
                    for (UserInfo user : group.userInfos) {
                        VipInfo vip = new VipInfo();
                        vip.userId = user.userId;
                        vip.nickname = user.nickname;
                        vip.avatar = user.avatar;
                        vip.userType = user.userType;
                        vip.identity = user.identity;
                        // The initial comes from the group, not from the user, so every user in a
                        // group shares it.
                        vip.initial = group.initial;
                        vips.add(vip);
                    }
                }
                Collections.sort(vips, new VipInfoComparator());
                for (VipInfo vip : vips) {
                    // Letters keep their first-seen order in the sorted list without repeats.
                    // Sorted initials A, A, B, D give A, B, D.
                    if (!letters.contains(vip.initial)) letters.add(vip.initial);
                }
                sideBar.setSideBarLetter(letters.toArray(new String[letters.size()]));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BigVInfo> call, Throwable t) {
                // No toast is shown once the fragment has left its activity.
                if (getActivity() == null) return;
                CommonUtils.showToast(getActivity(), R.string.request_error);
            }
        });
    }
}
