/*
 * Rebuilds the site selection's site list and then calls updateSiteList. When StockUtil.accounts
 * has entries, each account becomes a RecordDetail by joining pairs of its fields with ":".
 * Otherwise the local server list text is parsed as JSON and each entry becomes a RecordDetail.
 * Entries whose three address fields are all non-empty are also split back into AccountInfo
 * objects in StockUtil.accounts, filling the fields that the accounts path joins.
 */
package com.galvizo.ui;

import cn.galvizo.AccountInfo;
import cn.galvizo.StockUtil;
import cn.galvizo.model.RecordDetail;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载服务器列表数据
 */
final class ServerListLoader implements Runnable {
    final SwSiteSelection selection;

    ServerListLoader(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void run() {
        int i;
        if (selection.pendingTask != null) {
            selection.pendingTask.cancel();
        }
        if (StockUtil.accounts != null && StockUtil.accounts.size() > 0) {
            selection.siteList.clear();
            for (int ii = 0; ii < StockUtil.accounts.size(); ii++) {
                AccountInfo info = (AccountInfo) StockUtil.accounts.get(ii);
                // Field mapping: key is name, value is url:path, type is password, description is
                // token:label, unit is host and source is port:user; e.g. url "h" and path "80"
                // give value "h:80".
                String ip = (new StringBuilder(String.valueOf(info.getUrl())))
                        .append(":").append(info.getPath()).toString();
                String loginName = info.getName();
                String infoIp = (new StringBuilder(String.valueOf(info
                        .getToken()))).append(":").append(info.getLabel())
                        .toString();
                String loginPwd_yzm = info.getPassword();
                String marketIp = (new StringBuilder(String.valueOf(info
                        .getPort()))).append(":").append(info.getUser())
                        .toString();
                String clientIp = info.getHost();
                RecordDetail detail = new RecordDetail();
                detail.setKey(loginName);
                detail.setValue(ip);
                detail.setType(loginPwd_yzm);
                detail.setDescription(infoIp);
                detail.setUnit(clientIp);
                detail.setSource(marketIp);
                selection.siteList.add(detail);
            }
        } else {
            String s = selection.getLocalServerList();
            // Only the text from the first "[" to the last "]" is parsed, so text around the array
            // is ignored; with no "[" the index is -1, substring throws, and the catch below
            // prints a message with siteList left as it was.
            int start = s.indexOf("[");
            int end = s.lastIndexOf("]");
            try {
                JSONArray array = new JSONArray(s.substring(start,
                        end + 1));
                // An empty array keeps the old siteList and accounts.
                if (array.length() > 0) {
                    selection.siteList.clear();
                    // accounts is cleared here even if it was null-checked above; a null list
                    // throws and is caught below.
                    StockUtil.accounts.clear();
                }
                for (i = 0; i < array.length(); i++) {
                    // Each entry's "server" value is itself a JSON string and is parsed a second
                    // time.
                    String serverInfo = array.getJSONObject(i)
                            .getString("server");
                    JSONObject srv = new JSONObject(serverInfo);
                    String loginName = srv.getString("lbname");
                    String ip = srv.getString("lbip");
                    String loginPwd_yzm = srv.getString("infoname");
                    String infoIp = srv.getString("infoip");
                    String clientIp = srv.getString("tradename");
                    String marketIp = srv.getString("tradeip");
                    RecordDetail detail = new RecordDetail();
                    detail.setKey(loginName);
                    detail.setValue(ip);
                    detail.setType(loginPwd_yzm);
                    detail.setDescription(infoIp);
                    detail.setUnit(clientIp);
                    detail.setSource(marketIp);
                    // Records already in siteList (by RecordDetail.equals) are skipped, so a
                    // duplicate adds neither a row nor an account.
                    if (!selection.siteList.contains(detail)) {
                        selection.siteList.add(detail);
                        // Only entries with lbip, infoip and tradeip all non-empty become
                        // accounts; the others are listed but not stored.
                        if (!ip.equals("") && !infoIp.equals("")
                                && !marketIp.equals("")) {
                            AccountInfo account = new AccountInfo();
                            account.setName(loginName);
                            // Each value is split into two parts, with part 0 and part 1 filling
                            // the pair the accounts path joins, e.g. lbip into url and path.
                            String loginInfo[] = SwSiteSelection.splitHostPort(ip);
                            account.setUrl(loginInfo[0]);
                            account.setPath(loginInfo[1]);
                            account.setPassword(loginPwd_yzm);
                            loginInfo = SwSiteSelection.splitHostPort(infoIp);
                            account.setToken(loginInfo[0]);
                            account.setLabel(loginInfo[1]);
                            account.setHost(clientIp);
                            loginInfo = SwSiteSelection.splitHostPort(marketIp);
                            account.setPort(loginInfo[0]);
                            account.setUser(loginInfo[1]);
                            StockUtil.accounts.add(account);
                        }
                    }
                }

            } catch (Exception ex) {
                // A failure partway through keeps the records added so far, and updateSiteList
                // still runs.
                System.out
                        .println("SwSiteSelection类中onStringRequestSuccess()取本地severlist.txt出错!");
            }
        }
        selection.updateSiteList();
    }
}
