package cn.melbenex.sdk.j.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.sdk.loader.ConfigLoader;
import cn.melbenex.sdk.source.AssetSource;
import cn.melbenex.sdk.theme.background.BackgroundUpdater;
import cn.melbenex.sdk.utils.BitmapDataReader;
import cn.melbenex.sdk.utils.ContextHolder;
import cn.melbenex.sdk.utils.StringUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 从内置图片中读取后台配置并更新背景
 */
public class BackgroundConfigLoader extends ConfigLoader {

    private static NGLog log = NGLog.createNGLog(BackgroundConfigLoader.class.getName());

    public BackgroundConfigLoader() {

        super(new AssetSource(ContextHolder.getContext(), File.separatorChar + "bg.png"),
                null);
    }

    @Override
    protected Object parse(InputStream inputStream) {
        return applyBackground(inputStream);
    }

    protected byte[] decodeToBytes(InputStream inputStream) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        return BitmapDataReader.read(bitmap).getBytes();
    }

    protected Boolean applyBackground(InputStream inputStream) {
        Boolean result = Boolean.FALSE;

        try {
            byte[] content = decodeToBytes(inputStream);
            String content2 = new String(content);

            /* 图片中解出的内容按行分为三段 */
            String[] rows = content2.split("\n");

            BackgroundUpdater bgManager = new BackgroundUpdater();
            bgManager.update(rows[0], StringUtils.parse(rows[1]), StringUtils.parse(rows[2]));
            result = Boolean.TRUE;
        } catch (Exception e) {
            log.w(e);
        }

        return result;
    }
}
