/*
 * Builds a one-frame H.264 MP4 in memory: make() writes the SPS, PPS and IDR slice bit by bit with
 * Bits, wraps each as a NAL unit with emulation-prevention bytes, and assembles the ftyp, moov and
 * mdat boxes with the big-endian box helpers. moov is built twice, first with a zero chunk offset
 * to learn its length, then with the real offset (ftyp plus moov plus the 8-byte mdat header). The
 * length can't change between the passes because the offset is a fixed-width 32-bit field. The
 * sample is stored behind a 4-byte length prefix, so its size is the NAL length plus 4.
 */
package fwapi;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Makes a tiny valid MP4 for the short-video stand-in to serve: one second of a 16 x 16 grey
 * picture, H.264 Baseline (one IDR frame whose single macroblock is stored as raw I_PCM samples,
 * so no encoder is needed), in an ISO BMFF file with the moov box ahead of the mdat box.
 */
final class TinyMp4 {

    private static final int SIZE = 16;
    private static final int TIMESCALE = 1000;
    private static final int DURATION = 1000;

    private TinyMp4() {
    }

    static byte[] make() {
        byte[] sps = nal(0x67, spsRbsp());
        byte[] pps = nal(0x68, ppsRbsp());
        byte[] idr = nal(0x65, idrRbsp());

        byte[] ftyp = box("ftyp", concat(ascii("isom"), u32(0x200), ascii("isom"), ascii("iso2"), ascii("avc1"), ascii("mp41")));
        // the sample's offset depends only on the sizes before it, which don't depend on the offset
        byte[] moov = moov(sps, pps, idr.length + 4, 0);
        int sampleOffset = ftyp.length + moov.length + 8;
        moov = moov(sps, pps, idr.length + 4, sampleOffset);
        byte[] mdat = box("mdat", concat(u32(idr.length), idr));
        return concat(ftyp, moov, mdat);
    }

    private static byte[] moov(byte[] sps, byte[] pps, int sampleSize, int sampleOffset) {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] mvhd = fullBox("mvhd", 0, 0, concat(u32(0), u32(0), u32(TIMESCALE), u32(DURATION),
                u32(0x10000), u16(0x100), new byte[10], ints(matrix), new byte[24], u32(2)));
        byte[] tkhd = fullBox("tkhd", 0, 3, concat(u32(0), u32(0), u32(1), u32(0), u32(DURATION), new byte[8],
                u16(0), u16(0), u16(0), u16(0), ints(matrix), u32(SIZE << 16), u32(SIZE << 16)));
        byte[] mdhd = fullBox("mdhd", 0, 0, concat(u32(0), u32(0), u32(TIMESCALE), u32(DURATION), u16(0x55C4), u16(0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, concat(u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")));
        byte[] vmhd = fullBox("vmhd", 0, 1, new byte[8]);
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, concat(u32(1), fullBox("url ", 0, 1, new byte[0]))));
        byte[] avcC = box("avcC", concat(new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1},
                u16(sps.length), sps, new byte[]{1}, u16(pps.length), pps));
        byte[] avc1 = box("avc1", concat(new byte[6], u16(1), u16(0), u16(0), new byte[12], u16(SIZE), u16(SIZE),
                u32(0x00480000), u32(0x00480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xFFFF), avcC));
        byte[] stbl = box("stbl", concat(
                fullBox("stsd", 0, 0, concat(u32(1), avc1)),
                fullBox("stts", 0, 0, concat(u32(1), u32(1), u32(DURATION))),
                fullBox("stss", 0, 0, concat(u32(1), u32(1))),
                fullBox("stsc", 0, 0, concat(u32(1), u32(1), u32(1), u32(1))),
                fullBox("stsz", 0, 0, concat(u32(0), u32(1), u32(sampleSize))),
                fullBox("stco", 0, 0, concat(u32(1), u32(sampleOffset)))));
        byte[] minf = box("minf", concat(vmhd, dinf, stbl));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        return box("moov", concat(mvhd, trak));
    }

    /** Baseline, level 1.0, 1 x 1 macroblocks, frame_num in 4 bits, POC type 2. */
    private static byte[] spsRbsp() {
        Bits b = new Bits();
        b.u(8, 66).u(8, 0xC0).u(8, 10);
        b.ue(0);      // seq_parameter_set_id
        b.ue(0);      // log2_max_frame_num_minus4
        b.ue(2);      // pic_order_cnt_type
        b.ue(1);      // max_num_ref_frames
        b.u(1, 0);    // gaps_in_frame_num_value_allowed_flag
        b.ue(0);      // pic_width_in_mbs_minus1
        b.ue(0);      // pic_height_in_map_units_minus1
        b.u(1, 1);    // frame_mbs_only_flag
        b.u(1, 1);    // direct_8x8_inference_flag
        b.u(1, 0);    // frame_cropping_flag
        b.u(1, 0);    // vui_parameters_present_flag
        return b.trailing();
    }

    private static byte[] ppsRbsp() {
        Bits b = new Bits();
        b.ue(0).ue(0);        // pic / seq parameter set ids
        b.u(1, 0).u(1, 0);    // CAVLC, no bottom-field POC
        b.ue(0);              // num_slice_groups_minus1
        b.ue(0).ue(0);        // num_ref_idx_l0/l1_default_active_minus1
        b.u(1, 0).u(2, 0);    // no weighted prediction
        b.se(0).se(0).se(0);  // pic_init_qp/qs_minus26, chroma_qp_index_offset
        b.u(1, 0).u(1, 0).u(1, 0);
        return b.trailing();
    }

    /** An IDR I slice of one I_PCM macroblock of mid grey. */
    private static byte[] idrRbsp() {
        Bits b = new Bits();
        b.ue(0);      // first_mb_in_slice
        b.ue(7);      // slice_type I (all slices)
        b.ue(0);      // pic_parameter_set_id
        b.u(4, 0);    // frame_num
        b.ue(0);      // idr_pic_id
        b.u(1, 0).u(1, 0); // dec_ref_pic_marking: no_output_of_prior_pics, long_term_reference
        b.se(0);      // slice_qp_delta
        b.ue(25);     // mb_type I_PCM
        b.align();    // pcm_alignment_zero_bits
        for (int i = 0; i < 256 + 2 * 64; i++) {
            b.u(8, 0x80);
        }
        return b.trailing();
    }

    /** A NAL unit: its header byte and the RBSP with emulation-prevention bytes put in. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(u32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] payload) {
        return box(type, concat(u32((version << 24) | flags), payload));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ints(int[] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values) {
            out.write(u32(v), 0, 4);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** A big-endian bit writer with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(v);
            u(length - 1, 0);
            return u(length, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        /** rbsp_trailing_bits: a stop bit, then zeros to the byte boundary. */
        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
