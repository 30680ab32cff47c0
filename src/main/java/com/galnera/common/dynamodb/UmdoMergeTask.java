/*
 * Merges one local counter entry into the DynamoDB item stored under the MD5 of its mid, on a
 * background thread. The entry is skipped when it or its mid is empty, when DynamoDbManager has no
 * mapper yet, or when no remote item exists. Otherwise each counter becomes local plus remote, and
 * the sums are saved back. Any exception is printed and swallowed.
 */
package com.galnera.common.dynamodb;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.galnera.common.util.CommonUtils;

//合并远程数据库，遇到Mid相同的，在数据库中合并
public class UmdoMergeTask extends AsyncTask<UMDO, Void, Void> {
    protected Void mergeRemote(UMDO... umdo) {
        try {
            if (umdo[0] == null) return null;
            if (TextUtils.isEmpty(umdo[0].getMid())) return null;

            DynamoDBMapper dynamoDBMapper = DynamoDbManager.getInstance().getMapper();
            if (dynamoDBMapper == null) {
                return null;
            }

            UMDO umdoRemote = dynamoDBMapper.load(UMDO.class, CommonUtils.md5(umdo[0].getMid()));
            if (umdoRemote == null) {
                return null;
            }

            // The mid is replaced by its hash so that the saved item has the key that was loaded.
            // For example, local apply 2 plus remote apply 5 saves 7.
            umdo[0].setMid(CommonUtils.md5(umdo[0].getMid()));
            umdo[0].setMNApply(umdo[0].getMNApply() + umdoRemote.getMNApply());
            umdo[0].setMNFavor(umdo[0].getMNFavor() + umdoRemote.getMNFavor());
            umdo[0].setMNMute(umdo[0].getMNMute() + umdoRemote.getMNMute());
            umdo[0].setMNDisableSound(umdo[0].getMNDisableSound() + umdoRemote.getMNDisableSound());
            umdo[0].setMNDownload(umdo[0].getMNDownload() + umdoRemote.getMNDownload());
            umdo[0].setMNWatch0(umdo[0].getMNWatch0() + umdoRemote.getMNWatch0());
            umdo[0].setMNWatch25(umdo[0].getMNWatch25() + umdoRemote.getMNWatch25());
            umdo[0].setMNWatch50(umdo[0].getMNWatch50() + umdoRemote.getMNWatch50());
            umdo[0].setMNWatch100(umdo[0].getMNWatch100() + umdoRemote.getMNWatch100());
            // UPDATE_SKIP_NULL_ATTRIBUTES leaves a remote attribute untouched where the local
            // value is null.
            dynamoDBMapper.save(umdo[0], new DynamoDBMapperConfig(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES));

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(final UMDO... umdo) {
        return mergeRemote(umdo);
    }

}
