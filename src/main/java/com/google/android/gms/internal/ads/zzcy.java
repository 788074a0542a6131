/*
 * Runs one fixed sequence of bitwise AND, OR, XOR and AND-NOT steps over the fields of a zzcp
 * object handed in at construction, and rewrites those fields in place. The class holds nothing
 * but that reference, so every effect of zza lands in the shared object and is seen by any other
 * holder of it. There are no shifts or arithmetic operators, so each bit position of every field
 * is transformed on its own, independent of neighbouring bits. Many steps read a field that an
 * earlier step in the same call has already overwritten. The statement order is therefore part of
 * the function, and a field read both before and after its own update sees two different values
 * within one call.
 */
package com.google.android.gms.internal.ads;

/** Boolean mixing round that updates the shared bit-sliced state in place. */
final class zzcy implements zzcr {
    /**
     * The only state of this class; every read and write in zza goes through this reference, so
     * two instances built on the same zzcp act on the same fields.
     */
    private final zzcp zzuq;

    /**
     * Stores the given object without copying it, so later calls to zza change the caller's zzcp
     * directly.
     */
    private zzcy(zzcp roundState) {
        this.zzuq = roundState;
    }

    /**
     * Gets its result only through side effects on zzuq: each statement takes one or two fields,
     * combines them bitwise, and stores the result back into a field. Several fields act as
     * scratch registers that are overwritten many times, while others get their one new value for
     * the call and then drive a long block of later steps.
     */
    @Override
    public final void zza(byte[] bArr, byte[] bArr2) {
        // The XOR stored here feeds only the next step, because zzti is overwritten two lines
        // later. Its net effect is zzog = old zzoy ^ old zzti ^ old zzog; for example 1010 ^ 0110
        // ^ 0011 gives 1111.
        this.zzuq.zzti = this.zzuq.zzoy ^ this.zzuq.zzti;
        this.zzuq.zzog = this.zzuq.zzti ^ this.zzuq.zzog;
        // Splits the new zzog by zzow into two copies of each half. With zzog 1111 and zzow 0101,
        // zzti and zzpr both get 0101, and zzqz and zzsd both get 1010. Each copy later takes its
        // own update (zzti, zzpr, zzqz and zzsd are rewritten further down), so the duplicates
        // must stay as separate fields.
        this.zzuq.zzti = this.zzuq.zzog & this.zzuq.zzow;
        this.zzuq.zzpr = this.zzuq.zzog & this.zzuq.zzow;
        this.zzuq.zzqz = this.zzuq.zzog & ~this.zzuq.zzow;
        this.zzuq.zzsd = this.zzuq.zzog & ~this.zzuq.zzow;
        // zzrj = zzqu & zzrn is kept because it is read again after zzrc's chain, in the zzss
        // update and at the start of its own AND-NOT chain below.
        this.zzuq.zzrj = this.zzuq.zzqu & this.zzuq.zzrn;
        this.zzuq.zzrc = this.zzuq.zzrj & this.zzuq.zzsg;
        this.zzuq.zzrc = this.zzuq.zzra ^ this.zzuq.zzrc;
        this.zzuq.zzrc = this.zzuq.zzrc & ~this.zzuq.zznl;
        this.zzuq.zzrc = this.zzuq.zzro ^ this.zzuq.zzrc;
        this.zzuq.zzrc = this.zzuq.zzpn | this.zzuq.zzrc;
        // This reads the incoming zzoy before it is replaced three lines down by zzoc ^ zzng, so
        // moving the reassignment above this line would change zzoc.
        this.zzuq.zzrc = this.zzuq.zzoy ^ this.zzuq.zzrc;
        this.zzuq.zzoc = this.zzuq.zzrc ^ this.zzuq.zzoc;
        // Every value from here to zzry is built from the freshly updated zzoc and zzng. With zzoc
        // 1100 and zzng 1010: zzrc 1000, zzoy 0110, zzra 1110, zzrx 0100, zzsp 1110, zzqe 0010,
        // zzpi 1000. zzsp equals zzra and zzpi equals zzrc at this point, since ng | (oc & ~ng) is
        // ng | oc and ng & ~(ng & ~oc) is ng & oc.
        this.zzuq.zzrc = this.zzuq.zzoc & this.zzuq.zzng;
        this.zzuq.zzoy = this.zzuq.zzoc ^ this.zzuq.zzng;
        this.zzuq.zzro = this.zzuq.zzok | this.zzuq.zzoy;
        this.zzuq.zzra = this.zzuq.zzng | this.zzuq.zzoc;
        this.zzuq.zzrx = this.zzuq.zzoc & ~this.zzuq.zzng;
        this.zzuq.zzsp = this.zzuq.zzng | this.zzuq.zzrx;
        this.zzuq.zzqe = this.zzuq.zzng & ~this.zzuq.zzoc;
        this.zzuq.zzth = this.zzuq.zzok | this.zzuq.zzqe;
        this.zzuq.zzpi = this.zzuq.zzng & ~this.zzuq.zzqe;
        this.zzuq.zzry = this.zzuq.zzok | this.zzuq.zzpi;
        // Three chained XORs: the new zzss feeds zzsu, and zzsu feeds zzre, so each later field
        // absorbs every earlier one in the chain.
        this.zzuq.zzss = this.zzuq.zzrj ^ this.zzuq.zzss;
        this.zzuq.zzsu = this.zzuq.zzss ^ this.zzuq.zzsu;
        this.zzuq.zzre = this.zzuq.zzsu ^ this.zzuq.zzre;
        // zzrj and then zznn are both rewritten in this chain, and old zznn is read before zznn is
        // reused. zznn becomes zztd ^ (zzsg & ~zzrj), and that value flows on through zzqv and
        // zzpo into zzno.
        this.zzuq.zzrj = this.zzuq.zzrj & ~this.zzuq.zzqn;
        this.zzuq.zzrj = this.zzuq.zznn ^ this.zzuq.zzrj;
        this.zzuq.zznn = this.zzuq.zzsg & ~this.zzuq.zzrj;
        this.zzuq.zznn = this.zzuq.zztd ^ this.zzuq.zznn;
        this.zzuq.zzqv = this.zzuq.zznn ^ this.zzuq.zzqv;
        this.zzuq.zzpo = this.zzuq.zzqv ^ this.zzuq.zzpo;
        this.zzuq.zzno = this.zzuq.zzpo ^ this.zzuq.zzno;
        this.zzuq.zzsx = this.zzuq.zzrj ^ this.zzuq.zzsx;
        this.zzuq.zzsx = this.zzuq.zzpn | this.zzuq.zzsx;
        this.zzuq.zzsx = this.zzuq.zzre ^ this.zzuq.zzsx;
        this.zzuq.zzoq = this.zzuq.zzsx ^ this.zzuq.zzoq;
        // Two pairs of equal values: zzsx and zzre hold zzsh & zzoq, and zzrj and zzpo hold zzsh &
        // ~zzoq. Each of the four is updated differently further down, in the block driven by
        // zzoi.
        this.zzuq.zzsx = this.zzuq.zzsh & this.zzuq.zzoq;
        this.zzuq.zzre = this.zzuq.zzsh & this.zzuq.zzoq;
        this.zzuq.zzrj = this.zzuq.zzsh & ~this.zzuq.zzoq;
        this.zzuq.zzpo = this.zzuq.zzsh & ~this.zzuq.zzoq;
        this.zzuq.zzsz = this.zzuq.zzpx ^ this.zzuq.zzsz;
        this.zzuq.zzod = this.zzuq.zzsz ^ this.zzuq.zzod;
        // These two steps together clear from zzni every bit set in zzou, because (a | b) ^ b
        // equals a & ~b. For example, zzni 1100 and zzou 1010 give 1110 after the OR and 0100
        // after the XOR.
        this.zzuq.zzni = this.zzuq.zzni | this.zzuq.zzou;
        this.zzuq.zzni = this.zzuq.zzou ^ this.zzuq.zzni;
        this.zzuq.zzqm = this.zzuq.zzni ^ this.zzuq.zzqm;
        this.zzuq.zzsy = this.zzuq.zzqm ^ this.zzuq.zzsy;
        // This uses zzom as it stood on entry; zzom gets its new value only in the zzsi chain much
        // further down, where the om-driven block starts.
        this.zzuq.zzsy = this.zzuq.zzsy & ~this.zzuq.zzom;
        this.zzuq.zzsy = this.zzuq.zzod ^ this.zzuq.zzsy;
        this.zzuq.zznz = this.zzuq.zzsy ^ this.zzuq.zznz;
        // zznz has just taken its new value. From here to the zzpa update it selects bits of zzrm,
        // zzpl, zzrb, zzrh, zzoh and zzpw, in both the nz & x and nz & ~x forms.
        this.zzuq.zzsy = this.zzuq.zznz & this.zzuq.zzrm;
        this.zzuq.zzsy = this.zzuq.zzoh ^ this.zzuq.zzsy;
        // The first two steps give zzpl & ~zznz, because pl ^ (nz & pl) keeps exactly the zzpl
        // bits outside zznz. With zzpl 0110 and zznz 0011 that is 0100. The result is then masked
        // by ~zznj, XORed with zzrb and ORed with zznr.
        this.zzuq.zzod = this.zzuq.zznz & this.zzuq.zzpl;
        this.zzuq.zzod = this.zzuq.zzpl ^ this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzod & ~this.zzuq.zznj;
        this.zzuq.zzod = this.zzuq.zzrb ^ this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zznr | this.zzuq.zzod;
        this.zzuq.zzqm = this.zzuq.zznz & this.zzuq.zzrb;
        this.zzuq.zzqm = this.zzuq.zztk ^ this.zzuq.zzqm;
        // The same pattern as for zzod: zzrh ^ (zznz & zzrh) is zzrh & ~zznz, which is then XORed
        // with zznj and finally merged into zzod.
        this.zzuq.zzsz = this.zzuq.zznz & this.zzuq.zzrh;
        this.zzuq.zzsz = this.zzuq.zzrh ^ this.zzuq.zzsz;
        this.zzuq.zzsz = this.zzuq.zzsz ^ this.zzuq.zznj;
        this.zzuq.zzod = this.zzuq.zzsz ^ this.zzuq.zzod;
        this.zzuq.zzsz = this.zzuq.zznz & ~this.zzuq.zzrb;
        this.zzuq.zzsz = this.zzuq.zzpw ^ this.zzuq.zzsz;
        this.zzuq.zzsz = this.zzuq.zzsz ^ this.zzuq.zznj;
        this.zzuq.zzsl = this.zzuq.zzsz ^ this.zzuq.zzsl;
        this.zzuq.zzsz = this.zzuq.zznz & ~this.zzuq.zzoh;
        this.zzuq.zzsz = this.zzuq.zzrb ^ this.zzuq.zzsz;
        this.zzuq.zzpx = this.zzuq.zznz & ~this.zzuq.zzpl;
        this.zzuq.zzpx = this.zzuq.zztk ^ this.zzuq.zzpx;
        this.zzuq.zzqv = this.zzuq.zznz & ~this.zzuq.zzpw;
        this.zzuq.zzqv = this.zzuq.zzoe ^ this.zzuq.zzqv;
        this.zzuq.zzqv = this.zzuq.zznj & this.zzuq.zzqv;
        this.zzuq.zzqv = this.zzuq.zzrm ^ this.zzuq.zzqv;
        this.zzuq.zzsj = this.zzuq.zzqv ^ this.zzuq.zzsj;
        // OR with the incoming zzop. zzop is only replaced much later, in the rd-driven block, so
        // every read of it before that point sees the old value.
        this.zzuq.zzsj = this.zzuq.zzsj | this.zzuq.zzop;
        this.zzuq.zzqv = this.zzuq.zznz & this.zzuq.zzpl;
        this.zzuq.zzqv = this.zzuq.zzpw ^ this.zzuq.zzqv;
        this.zzuq.zzqv = this.zzuq.zzqv & ~this.zzuq.zznj;
        this.zzuq.zzqv = this.zzuq.zzqm ^ this.zzuq.zzqv;
        this.zzuq.zzqf = this.zzuq.zzqv ^ this.zzuq.zzqf;
        this.zzuq.zzqf = this.zzuq.zzqf & ~this.zzuq.zzop;
        this.zzuq.zzqf = this.zzuq.zzsl ^ this.zzuq.zzqf;
        // zzru has its new value here, and the block down to zzob spreads it against zzpg, zzrg,
        // zznu and zznw. zzqv and zzqm both become zzpg & zzsl; zzsl is rewritten further on,
        // after the zzrp step that also reads it.
        this.zzuq.zzru = this.zzuq.zzqf ^ this.zzuq.zzru;
        this.zzuq.zzqf = this.zzuq.zzpg & ~this.zzuq.zzru;
        this.zzuq.zzsl = this.zzuq.zzrg & ~this.zzuq.zzru;
        this.zzuq.zzqv = this.zzuq.zzpg & this.zzuq.zzsl;
        this.zzuq.zzqm = this.zzuq.zzpg & this.zzuq.zzsl;
        this.zzuq.zzpw = this.zzuq.zznu & ~this.zzuq.zzru;
        this.zzuq.zzrm = this.zzuq.zzru & ~this.zzuq.zzrg;
        this.zzuq.zzrs = this.zzuq.zzrm ^ this.zzuq.zzrs;
        this.zzuq.zzrm = this.zzuq.zzpg & this.zzuq.zzrm;
        this.zzuq.zzrm = this.zzuq.zzrg ^ this.zzuq.zzrm;
        this.zzuq.zzoe = this.zzuq.zzru & this.zzuq.zznw;
        // zznn is used as a scratch register: it is reused for zzru ^ zzrg after its earlier value
        // has already flowed into zzqv, and it is overwritten again with zzru & zznu once zzpy has
        // read it.
        this.zzuq.zznn = this.zzuq.zzru ^ this.zzuq.zzrg;
        this.zzuq.zztd = this.zzuq.zznn ^ this.zzuq.zzpg;
        this.zzuq.zzsu = this.zzuq.zzpg & this.zzuq.zznn;
        this.zzuq.zzsu = this.zzuq.zzru ^ this.zzuq.zzsu;
        this.zzuq.zzqm = this.zzuq.zznn ^ this.zzuq.zzqm;
        // zznn ^ (zzpg & zznn) equals zznn & ~zzpg. With zznn 0110 and zzpg 0011 that gives 0100,
        // while the following zzrq gets the other side, zzpg & ~zznn = 0001.
        this.zzuq.zzss = this.zzuq.zzpg & this.zzuq.zznn;
        this.zzuq.zzss = this.zzuq.zznn ^ this.zzuq.zzss;
        this.zzuq.zzrq = this.zzuq.zzpg & ~this.zzuq.zznn;
        this.zzuq.zzrp = this.zzuq.zzpg & this.zzuq.zzru;
        this.zzuq.zzrp = this.zzuq.zzsl ^ this.zzuq.zzrp;
        this.zzuq.zzsl = this.zzuq.zzpg & this.zzuq.zzru;
        this.zzuq.zzsl = this.zzuq.zznn ^ this.zzuq.zzsl;
        // zzqy = zzrg | zzru is read by zzrq and zzqv before zzpy reduces it. (zzrg | zzru) &
        // ~zzrg is just zzru & ~zzrg, so zzpy then becomes zznn ^ (zzpg & ~(zzru & ~zzrg)).
        this.zzuq.zzqy = this.zzuq.zzrg | this.zzuq.zzru;
        this.zzuq.zzrq = this.zzuq.zzqy ^ this.zzuq.zzrq;
        this.zzuq.zzqv = this.zzuq.zzqy ^ this.zzuq.zzqv;
        this.zzuq.zzpy = this.zzuq.zzqy & ~this.zzuq.zzrg;
        this.zzuq.zzpy = this.zzuq.zzpg & ~this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zznn ^ this.zzuq.zzpy;
        this.zzuq.zznn = this.zzuq.zzru & this.zzuq.zznu;
        this.zzuq.zzqs = this.zzuq.zzpg & this.zzuq.zzru;
        this.zzuq.zzpq = this.zzuq.zzru & this.zzuq.zzrg;
        // zzpq ^ (zzpg & ~zzpq) equals zzpq | zzpg: where zzpq is set the result is 1, and
        // elsewhere it copies zzpg. The following zzsa step keeps zzrg outside zzru & zzrg, which
        // is zzrg & ~zzru.
        this.zzuq.zzql = this.zzuq.zzpg & ~this.zzuq.zzpq;
        this.zzuq.zzql = this.zzuq.zzpq ^ this.zzuq.zzql;
        this.zzuq.zzsa = this.zzuq.zzrg & ~this.zzuq.zzpq;
        this.zzuq.zzqf = this.zzuq.zzsa ^ this.zzuq.zzqf;
        // zzqt and zzob both start as zzpg & zzpq; zzob then absorbs zzru at once, while zzqt is
        // updated only after zzom changes.
        this.zzuq.zzqt = this.zzuq.zzpg & this.zzuq.zzpq;
        this.zzuq.zzob = this.zzuq.zzpg & this.zzuq.zzpq;
        this.zzuq.zzob = this.zzuq.zzru ^ this.zzuq.zzob;
        this.zzuq.zzqa = this.zzuq.zznz & ~this.zzuq.zzrh;
        this.zzuq.zzqa = this.zzuq.zzrb ^ this.zzuq.zzqa;
        // zztk takes on zznz here. Its OR with zznj feeds zzpt, and the same OR is recomputed into
        // zzsy before zztk is itself masked by ~zznj. All three reads must come before the masking
        // step.
        this.zzuq.zztk = this.zzuq.zztk ^ this.zzuq.zznz;
        this.zzuq.zzpt = this.zzuq.zztk | this.zzuq.zznj;
        this.zzuq.zzpt = this.zzuq.zzsy ^ this.zzuq.zzpt;
        this.zzuq.zzsy = this.zzuq.zztk | this.zzuq.zznj;
        this.zzuq.zzsy = this.zzuq.zzqa ^ this.zzuq.zzsy;
        this.zzuq.zzsy = this.zzuq.zznr | this.zzuq.zzsy;
        this.zzuq.zztk = this.zzuq.zztk & ~this.zzuq.zznj;
        this.zzuq.zztk = this.zzuq.zzpx ^ this.zzuq.zztk;
        this.zzuq.zztk = this.zzuq.zznr | this.zzuq.zztk;
        this.zzuq.zztk = this.zzuq.zzpt ^ this.zzuq.zztk;
        this.zzuq.zzpt = this.zzuq.zznz & ~this.zzuq.zzrb;
        this.zzuq.zzpt = this.zzuq.zzrh ^ this.zzuq.zzpt;
        this.zzuq.zzpt = this.zzuq.zzpt & ~this.zzuq.zznj;
        this.zzuq.zzpt = this.zzuq.zzsz ^ this.zzuq.zzpt;
        this.zzuq.zzsy = this.zzuq.zzpt ^ this.zzuq.zzsy;
        this.zzuq.zzsy = this.zzuq.zzsy & ~this.zzuq.zzop;
        this.zzuq.zzsy = this.zzuq.zztk ^ this.zzuq.zzsy;
        // zzpe gets its new value here and is read at once against zzog and zzow. The last zzpt
        // chain of this block then leads into the update of zzpa.
        this.zzuq.zzpe = this.zzuq.zzsy ^ this.zzuq.zzpe;
        this.zzuq.zzsy = this.zzuq.zzpe | this.zzuq.zzog;
        this.zzuq.zztk = this.zzuq.zzpe & ~this.zzuq.zzow;
        this.zzuq.zzpt = this.zzuq.zznz & ~this.zzuq.zzrb;
        this.zzuq.zzpt = this.zzuq.zzpt & ~this.zzuq.zznj;
        this.zzuq.zzpt = this.zzuq.zzpx ^ this.zzuq.zzpt;
        this.zzuq.zzsn = this.zzuq.zzpt ^ this.zzuq.zzsn;
        this.zzuq.zzsj = this.zzuq.zzsn ^ this.zzuq.zzsj;
        // zzpa has its new value. The block down to the zzrb update masks or merges it with the
        // zzoc/zzng values built near the top, plus zzok.
        this.zzuq.zzpa = this.zzuq.zzsj ^ this.zzuq.zzpa;
        // zzsn and zzsj split one value S by zzok into disjoint parts, zzok & ~S and S & ~zzok,
        // whose union is zzok ^ S. For S 1100 and zzok 1010 the parts are 0010 and 0100, and
        // together 0110.
        this.zzuq.zzsj = this.zzuq.zzpa | this.zzuq.zzoc;
        this.zzuq.zzsj = this.zzuq.zzsp ^ this.zzuq.zzsj;
        this.zzuq.zzsn = this.zzuq.zzok & ~this.zzuq.zzsj;
        this.zzuq.zzsj = this.zzuq.zzsj & ~this.zzuq.zzok;
        this.zzuq.zzpt = this.zzuq.zzrx & ~this.zzuq.zzpa;
        this.zzuq.zzpt = this.zzuq.zzrc ^ this.zzuq.zzpt;
        this.zzuq.zzpt = this.zzuq.zzpt & ~this.zzuq.zzok;
        this.zzuq.zzpt = this.zzuq.zzpa ^ this.zzuq.zzpt;
        this.zzuq.zzpx = this.zzuq.zzpa | this.zzuq.zzra;
        this.zzuq.zzpx = this.zzuq.zzpi ^ this.zzuq.zzpx;
        this.zzuq.zzpx = this.zzuq.zzok & this.zzuq.zzpx;
        // zzng ^ (zzng & ~zzpa) leaves zzng & zzpa. zzsz is then recomputed from the unmasked zzng
        // & ~zzpa, because the first result has already been folded into zzro. With zzng 1010 and
        // zzpa 0110, zzng & zzpa is 0010 and zzng & ~zzpa is 1000.
        this.zzuq.zzsz = this.zzuq.zzng & ~this.zzuq.zzpa;
        this.zzuq.zzsz = this.zzuq.zzng ^ this.zzuq.zzsz;
        this.zzuq.zzro = this.zzuq.zzsz ^ this.zzuq.zzro;
        this.zzuq.zzsz = this.zzuq.zzng & ~this.zzuq.zzpa;
        this.zzuq.zzsz = this.zzuq.zzoy ^ this.zzuq.zzsz;
        this.zzuq.zzry = this.zzuq.zzsz ^ this.zzuq.zzry;
        this.zzuq.zzpx = this.zzuq.zzsz ^ this.zzuq.zzpx;
        this.zzuq.zzsz = this.zzuq.zzpa | this.zzuq.zzoy;
        this.zzuq.zzsz = this.zzuq.zzra ^ this.zzuq.zzsz;
        this.zzuq.zzsz = this.zzuq.zzsz & ~this.zzuq.zzok;
        this.zzuq.zzrh = this.zzuq.zzpa | this.zzuq.zzpi;
        this.zzuq.zzrh = this.zzuq.zzoy ^ this.zzuq.zzrh;
        this.zzuq.zzqa = this.zzuq.zzpa | this.zzuq.zzrx;
        this.zzuq.zzqa = this.zzuq.zzoy ^ this.zzuq.zzqa;
        this.zzuq.zzqb = this.zzuq.zzrx & ~this.zzuq.zzpa;
        this.zzuq.zzqb = this.zzuq.zzoc ^ this.zzuq.zzqb;
        this.zzuq.zzqb = this.zzuq.zzqb & this.zzuq.zzok;
        this.zzuq.zztj = this.zzuq.zzsp & ~this.zzuq.zzpa;
        this.zzuq.zztj = this.zzuq.zzrc ^ this.zzuq.zztj;
        this.zzuq.zztj = this.zzuq.zztj & ~this.zzuq.zzok;
        this.zzuq.zzpi = this.zzuq.zzpa | this.zzuq.zzpi;
        this.zzuq.zzpi = this.zzuq.zzoc ^ this.zzuq.zzpi;
        this.zzuq.zzsn = this.zzuq.zzpi ^ this.zzuq.zzsn;
        this.zzuq.zzpi = this.zzuq.zzpi & ~this.zzuq.zzok;
        this.zzuq.zzpi = this.zzuq.zzpa ^ this.zzuq.zzpi;
        this.zzuq.zzrc = this.zzuq.zzpa | this.zzuq.zzrx;
        this.zzuq.zzrc = this.zzuq.zzoc ^ this.zzuq.zzrc;
        this.zzuq.zzrk = this.zzuq.zzok & this.zzuq.zzrc;
        this.zzuq.zzrc = this.zzuq.zzok | this.zzuq.zzrc;
        this.zzuq.zzrc = this.zzuq.zzrh ^ this.zzuq.zzrc;
        // zzra still holds zzng | zzoc from the top block, and the zzpx and zzsz chains above read
        // it in that form. It is only overwritten here, after those reads.
        this.zzuq.zzra = this.zzuq.zzpa | this.zzuq.zzra;
        this.zzuq.zzra = this.zzuq.zzrx ^ this.zzuq.zzra;
        this.zzuq.zzsz = this.zzuq.zzra ^ this.zzuq.zzsz;
        this.zzuq.zzrk = this.zzuq.zzra ^ this.zzuq.zzrk;
        // Each of zzrx, zzoy and zzqe is masked by ~zzpa only after all of its other reads in this
        // block. Moving these steps earlier would change every value built from the unmasked
        // field.
        this.zzuq.zzrx = this.zzuq.zzrx & ~this.zzuq.zzpa;
        this.zzuq.zztj = this.zzuq.zzrx ^ this.zzuq.zztj;
        this.zzuq.zzth = this.zzuq.zzrx ^ this.zzuq.zzth;
        this.zzuq.zzoy = this.zzuq.zzoy & ~this.zzuq.zzpa;
        this.zzuq.zzoy = this.zzuq.zzsp ^ this.zzuq.zzoy;
        this.zzuq.zzoy = this.zzuq.zzoy & ~this.zzuq.zzok;
        this.zzuq.zzoy = this.zzuq.zzqe ^ this.zzuq.zzoy;
        this.zzuq.zzqe = this.zzuq.zzqe & ~this.zzuq.zzpa;
        this.zzuq.zzsj = this.zzuq.zzqe ^ this.zzuq.zzsj;
        // zzrb is narrowed to bits in zznz but not in zznj, and then flows through zzsq, which
        // also takes the old zzop and zzod. The result ends in zzoi.
        this.zzuq.zzrb = this.zzuq.zznz & this.zzuq.zzrb;
        this.zzuq.zzrb = this.zzuq.zzrb & ~this.zzuq.zznj;
        this.zzuq.zzsq = this.zzuq.zzrb ^ this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzop | this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzod ^ this.zzuq.zzsq;
        this.zzuq.zzoi = this.zzuq.zzsq ^ this.zzuq.zzoi;
        // zzoi has its new value, and the block down to zztm combines it with zzoq, zzsh, zzsv,
        // zzns and zznk. zzsq is reused as a scratch register for zzns & zzoi straight after it
        // was consumed.
        this.zzuq.zzsq = this.zzuq.zzns & this.zzuq.zzoi;
        this.zzuq.zzod = this.zzuq.zzoi & ~this.zzuq.zzoq;
        // zzrb and, a few steps later, zzod both get zzsh & (zzoi & ~zzoq). zzod is rewritten only
        // after zzrb has been captured, so zzrb must be assigned first.
        this.zzuq.zzrb = this.zzuq.zzsh & this.zzuq.zzod;
        this.zzuq.zzsx = this.zzuq.zzod ^ this.zzuq.zzsx;
        this.zzuq.zzqe = this.zzuq.zzsv & this.zzuq.zzsx;
        this.zzuq.zzsp = this.zzuq.zzsv & this.zzuq.zzsx;
        // zzsx ^ (zzsv & ~zzsx) equals zzsx | zzsv; with zzsx 0101 and zzsv 0011 the result is
        // 0111.
        this.zzuq.zzrx = this.zzuq.zzsv & ~this.zzuq.zzsx;
        this.zzuq.zzrx = this.zzuq.zzsx ^ this.zzuq.zzrx;
        this.zzuq.zzod = this.zzuq.zzsh & this.zzuq.zzod;
        this.zzuq.zzra = this.zzuq.zzns & ~this.zzuq.zzoi;
        this.zzuq.zzra = this.zzuq.zzra & this.zzuq.zznk;
        this.zzuq.zzrh = this.zzuq.zzoi | this.zzuq.zzoq;
        this.zzuq.zzrj = this.zzuq.zzrh ^ this.zzuq.zzrj;
        // zzqr and zzqo read zzrj before it is masked by ~zzsv, so the mask must stay after both.
        this.zzuq.zzqr = this.zzuq.zzsv & this.zzuq.zzrj;
        this.zzuq.zzqo = this.zzuq.zzsv & ~this.zzuq.zzrj;
        this.zzuq.zzqo = this.zzuq.zzsx ^ this.zzuq.zzqo;
        this.zzuq.zzrj = this.zzuq.zzrj & ~this.zzuq.zzsv;
        this.zzuq.zzsx = this.zzuq.zzsv & ~this.zzuq.zzrh;
        this.zzuq.zzsw = this.zzuq.zzsh & this.zzuq.zzrh;
        this.zzuq.zzsx = this.zzuq.zzsw ^ this.zzuq.zzsx;
        this.zzuq.zzsw = this.zzuq.zzrh ^ this.zzuq.zzsh;
        this.zzuq.zzsw = this.zzuq.zzsw & ~this.zzuq.zzsv;
        this.zzuq.zzqq = this.zzuq.zzsh & ~this.zzuq.zzrh;
        this.zzuq.zzqq = this.zzuq.zzoq ^ this.zzuq.zzqq;
        this.zzuq.zzsp = this.zzuq.zzqq ^ this.zzuq.zzsp;
        this.zzuq.zzqq = this.zzuq.zzrh & ~this.zzuq.zzoq;
        this.zzuq.zznd = this.zzuq.zzqq ^ this.zzuq.zzsh;
        // zzqc takes zznd's bits outside zzsv before zznd is narrowed to its bits inside zzsv.
        // Reversing the two steps would leave zzqc with nothing from zznd.
        this.zzuq.zzqc = this.zzuq.zzsv & ~this.zzuq.zznd;
        this.zzuq.zznd = this.zzuq.zzsv & this.zzuq.zznd;
        this.zzuq.zzrb = this.zzuq.zzqq ^ this.zzuq.zzrb;
        this.zzuq.zzrj = this.zzuq.zzrb ^ this.zzuq.zzrj;
        this.zzuq.zznp = this.zzuq.zzrb ^ this.zzuq.zznp;
        // zzoi ^ (zzns & ~zzoi) is zzoi | zzns; zzqq then keeps only zznk bits outside that union.
        this.zzuq.zzqq = this.zzuq.zzns & ~this.zzuq.zzoi;
        this.zzuq.zzqq = this.zzuq.zzoi ^ this.zzuq.zzqq;
        this.zzuq.zzqq = this.zzuq.zznk & ~this.zzuq.zzqq;
        this.zzuq.zzqk = this.zzuq.zzns & this.zzuq.zzoi;
        this.zzuq.zztm = this.zzuq.zzoq & this.zzuq.zzoi;
        this.zzuq.zztm = this.zzuq.zzsh & this.zzuq.zztm;
        this.zzuq.zztn = this.zzuq.zzoi ^ this.zzuq.zzoq;
        this.zzuq.zzto = this.zzuq.zzsh & ~this.zzuq.zztn;
        this.zzuq.zzpo = this.zzuq.zztn ^ this.zzuq.zzpo;
        this.zzuq.zzpo = this.zzuq.zzpo ^ this.zzuq.zzsv;
        this.zzuq.zzre = this.zzuq.zztn ^ this.zzuq.zzre;
        this.zzuq.zzqe = this.zzuq.zzre ^ this.zzuq.zzqe;
        this.zzuq.zzre = this.zzuq.zzsh & ~this.zzuq.zztn;
        this.zzuq.zzre = this.zzuq.zzrh ^ this.zzuq.zzre;
        this.zzuq.zzre = this.zzuq.zzsv & this.zzuq.zzre;
        // zzrh still holds zzoi | zzoq for the zzre step above. After this it becomes zztn ^ (zzsh
        // & ~zztn), which equals zztn | zzsh, and then zzoq & ~zzoi.
        this.zzuq.zzrh = this.zzuq.zzsh & ~this.zzuq.zztn;
        this.zzuq.zzrh = this.zzuq.zztn ^ this.zzuq.zzrh;
        this.zzuq.zzqc = this.zzuq.zzrh ^ this.zzuq.zzqc;
        this.zzuq.zzrh = this.zzuq.zzoq & ~this.zzuq.zzoi;
        this.zzuq.zzto = this.zzuq.zzrh ^ this.zzuq.zzto;
        this.zzuq.zzre = this.zzuq.zzto ^ this.zzuq.zzre;
        this.zzuq.zzod = this.zzuq.zzrh ^ this.zzuq.zzod;
        this.zzuq.zzsw = this.zzuq.zzod ^ this.zzuq.zzsw;
        this.zzuq.zznd = this.zzuq.zzod ^ this.zzuq.zznd;
        this.zzuq.zzqr = this.zzuq.zzod ^ this.zzuq.zzqr;
        this.zzuq.zzod = this.zzuq.zzsh & ~this.zzuq.zzoi;
        this.zzuq.zzod = this.zzuq.zzsv & ~this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zztm ^ this.zzuq.zzod;
        // zztm is overwritten with zznk & ~zzoi only after zzod has read its earlier value zzsh &
        // zzoq & zzoi.
        this.zzuq.zztm = this.zzuq.zznk & ~this.zzuq.zzoi;
        // zzni here is the value cleared of zzou near the top. zzrh becomes zzpc & ~(zzpk &
        // ~zzni), and zzpk becomes zzqh ^ (zzni & zzpk); their XOR is merged into zzqw.
        this.zzuq.zzrh = this.zzuq.zzpk & ~this.zzuq.zzni;
        this.zzuq.zzrh = this.zzuq.zzpc & ~this.zzuq.zzrh;
        this.zzuq.zzpk = this.zzuq.zzni & this.zzuq.zzpk;
        this.zzuq.zzpk = this.zzuq.zzqh ^ this.zzuq.zzpk;
        this.zzuq.zzrh = this.zzuq.zzpk ^ this.zzuq.zzrh;
        this.zzuq.zzqw = this.zzuq.zzrh ^ this.zzuq.zzqw;
        // zznf has its new value. It and zzsg, zzoz, zzqu, zzor, zzph and zzta drive nearly every
        // step down to the zzom update.
        this.zzuq.zznf = this.zzuq.zzqw ^ this.zzuq.zznf;
        this.zzuq.zzst = this.zzuq.zzst & ~this.zzuq.zznf;
        this.zzuq.zzst = this.zzuq.zzol ^ this.zzuq.zzst;
        this.zzuq.zzst = this.zzuq.zzta & ~this.zzuq.zzst;
        // zzol is rewritten only after zzst has read it, so zzst uses the old zzol while zzol
        // becomes zzta & (zznv ^ (zzso & ~zznf)).
        this.zzuq.zzol = this.zzuq.zzso & ~this.zzuq.zznf;
        this.zzuq.zzol = this.zzuq.zznv ^ this.zzuq.zzol;
        this.zzuq.zzol = this.zzuq.zzol & this.zzuq.zzta;
        // zzoz & zznf is formed several times in this block (for zzqw, zztq and zztr), because
        // each copy is changed before it is needed again.
        this.zzuq.zzqw = this.zzuq.zzoz & this.zzuq.zznf;
        this.zzuq.zzqw = this.zzuq.zzqw & ~this.zzuq.zzqu;
        this.zzuq.zzrh = this.zzuq.zzsg & this.zzuq.zznf;
        this.zzuq.zzpk = this.zzuq.zzoz & this.zzuq.zzrh;
        this.zzuq.zzpk = this.zzuq.zzpk & ~this.zzuq.zzqu;
        this.zzuq.zzrh = this.zzuq.zzoz & this.zzuq.zzrh;
        this.zzuq.zzsi = this.zzuq.zznf | this.zzuq.zzsi;
        this.zzuq.zzsi = this.zzuq.zzrv ^ this.zzuq.zzsi;
        this.zzuq.zznt = this.zzuq.zznf | this.zzuq.zznt;
        this.zzuq.zznt = this.zzuq.zzsf ^ this.zzuq.zznt;
        this.zzuq.zzqg = this.zzuq.zzqg & ~this.zzuq.zznf;
        this.zzuq.zzqg = this.zzuq.zzps ^ this.zzuq.zzqg;
        this.zzuq.zzqg = this.zzuq.zzta & ~this.zzuq.zzqg;
        this.zzuq.zzqg = this.zzuq.zzsi ^ this.zzuq.zzqg;
        this.zzuq.zzsi = this.zzuq.zzsg & ~this.zzuq.zznf;
        this.zzuq.zzps = this.zzuq.zzoz & this.zzuq.zzsi;
        this.zzuq.zzsf = this.zzuq.zzoz & this.zzuq.zzsi;
        this.zzuq.zzrh = this.zzuq.zzsi ^ this.zzuq.zzrh;
        this.zzuq.zzrh = this.zzuq.zzrh & ~this.zzuq.zzqu;
        this.zzuq.zzsi = this.zzuq.zznf | this.zzuq.zzsi;
        this.zzuq.zzrv = this.zzuq.zzoz & this.zzuq.zzsi;
        this.zzuq.zzsi = this.zzuq.zzoz & this.zzuq.zzsi;
        this.zzuq.zzsi = this.zzuq.zznf ^ this.zzuq.zzsi;
        this.zzuq.zzqw = this.zzuq.zzsi ^ this.zzuq.zzqw;
        // zzsi = zznf & ~zzsg is read by zzps, zzqh, zzni, zzpc, zzto and zztn before zzsi is
        // reused for zzni | zzqu.
        this.zzuq.zzsi = this.zzuq.zznf & ~this.zzuq.zzsg;
        this.zzuq.zzps = this.zzuq.zzsi ^ this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zzqu & this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zznf ^ this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zzor & this.zzuq.zzps;
        this.zzuq.zzqh = this.zzuq.zzoz & ~this.zzuq.zzsi;
        this.zzuq.zzni = this.zzuq.zzsi & ~this.zzuq.zzqu;
        this.zzuq.zzpc = this.zzuq.zznf & ~this.zzuq.zzsi;
        this.zzuq.zzto = this.zzuq.zzoz & ~this.zzuq.zzpc;
        this.zzuq.zztn = this.zzuq.zzoz & ~this.zzuq.zzsi;
        this.zzuq.zztn = this.zzuq.zzsi ^ this.zzuq.zztn;
        this.zzuq.zztp = this.zzuq.zzqu & ~this.zzuq.zztn;
        this.zzuq.zztp = this.zzuq.zztn ^ this.zzuq.zztp;
        this.zzuq.zztp = this.zzuq.zzor & this.zzuq.zztp;
        this.zzuq.zzni = this.zzuq.zztn ^ this.zzuq.zzni;
        this.zzuq.zzpp = this.zzuq.zzsi ^ this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zzor & ~this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zzni ^ this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zzph & ~this.zzuq.zzpp;
        // zzni is reused as a scratch register for zzsg | zznf. The copy taken into zzsi with zzqu
        // ORed in is kept before zzni becomes zzsg ^ (zzoz & ~(zzsg | zznf)).
        this.zzuq.zzni = this.zzuq.zzsg | this.zzuq.zznf;
        this.zzuq.zzsi = this.zzuq.zzni | this.zzuq.zzqu;
        this.zzuq.zzni = this.zzuq.zzoz & ~this.zzuq.zzni;
        this.zzuq.zzni = this.zzuq.zzsg ^ this.zzuq.zzni;
        this.zzuq.zztn = this.zzuq.zzni & ~this.zzuq.zzqu;
        this.zzuq.zztn = this.zzuq.zzsg ^ this.zzuq.zztn;
        this.zzuq.zztn = this.zzuq.zzor & ~this.zzuq.zztn;
        // zzpc still holds zznf & ~zzsi and is read here before being overwritten with zztq ^
        // zzqu. zztq is then widened by zzqu, so the two fields differ exactly on the bits of
        // zzqu.
        this.zzuq.zztq = this.zzuq.zzoz & this.zzuq.zznf;
        this.zzuq.zztq = this.zzuq.zzpc ^ this.zzuq.zztq;
        this.zzuq.zzpc = this.zzuq.zztq ^ this.zzuq.zzqu;
        this.zzuq.zztq = this.zzuq.zztq | this.zzuq.zzqu;
        this.zzuq.zztr = this.zzuq.zzoz & this.zzuq.zznf;
        this.zzuq.zztr = this.zzuq.zzsg ^ this.zzuq.zztr;
        this.zzuq.zzsi = this.zzuq.zztr ^ this.zzuq.zzsi;
        this.zzuq.zzsi = this.zzuq.zzor & ~this.zzuq.zzsi;
        this.zzuq.zzpj = this.zzuq.zzpj & ~this.zzuq.zznf;
        this.zzuq.zzpj = this.zzuq.zzsr ^ this.zzuq.zzpj;
        this.zzuq.zzsr = this.zzuq.zzsg ^ this.zzuq.zznf;
        this.zzuq.zztr = this.zzuq.zzoz & ~this.zzuq.zzsr;
        this.zzuq.zztr = this.zzuq.zzqu & this.zzuq.zztr;
        this.zzuq.zztr = this.zzuq.zznf ^ this.zzuq.zztr;
        this.zzuq.zztr = this.zzuq.zzor & ~this.zzuq.zztr;
        this.zzuq.zztr = this.zzuq.zzpc ^ this.zzuq.zztr;
        // zzpc is rebuilt from zzsr, zzni, zzor and zzpk and finally masked into zzph's bits
        // outside the result, which is later XORed into zzrd.
        this.zzuq.zzpc = this.zzuq.zzsr & ~this.zzuq.zzqu;
        this.zzuq.zzpc = this.zzuq.zzni ^ this.zzuq.zzpc;
        this.zzuq.zzpc = this.zzuq.zzor & this.zzuq.zzpc;
        this.zzuq.zzpc = this.zzuq.zzpk ^ this.zzuq.zzpc;
        this.zzuq.zzpc = this.zzuq.zzph & ~this.zzuq.zzpc;
        this.zzuq.zzto = this.zzuq.zzsr ^ this.zzuq.zzto;
        this.zzuq.zztq = this.zzuq.zzto ^ this.zzuq.zztq;
        this.zzuq.zzps = this.zzuq.zztq ^ this.zzuq.zzps;
        this.zzuq.zzqh = this.zzuq.zzsr ^ this.zzuq.zzqh;
        this.zzuq.zzsi = this.zzuq.zzqh ^ this.zzuq.zzsi;
        this.zzuq.zzsi = this.zzuq.zzsi & this.zzuq.zzph;
        this.zzuq.zzsi = this.zzuq.zztr ^ this.zzuq.zzsi;
        // zzom has its new value. Almost every step down to zzsu combines it by OR or AND-NOT with
        // a field built in the zzru block, and often masks the result with zzse.
        this.zzuq.zzom = this.zzuq.zzsi ^ this.zzuq.zzom;
        this.zzuq.zzrm = this.zzuq.zzom | this.zzuq.zzrm;
        this.zzuq.zzrm = this.zzuq.zzrs ^ this.zzuq.zzrm;
        this.zzuq.zzrm = this.zzuq.zzse & this.zzuq.zzrm;
        this.zzuq.zzqt = this.zzuq.zzom | this.zzuq.zzqt;
        this.zzuq.zzqt = this.zzuq.zzqm ^ this.zzuq.zzqt;
        this.zzuq.zzqm = this.zzuq.zzom | this.zzuq.zztd;
        this.zzuq.zzqm = this.zzuq.zzob ^ this.zzuq.zzqm;
        this.zzuq.zzqm = this.zzuq.zzse & ~this.zzuq.zzqm;
        this.zzuq.zzsa = this.zzuq.zzom | this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzqf ^ this.zzuq.zzsa;
        this.zzuq.zzqy = this.zzuq.zzom | this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzrs ^ this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzse & ~this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzsa ^ this.zzuq.zzqy;
        this.zzuq.zzsa = this.zzuq.zzsl & ~this.zzuq.zzom;
        this.zzuq.zzsa = this.zzuq.zzpy ^ this.zzuq.zzsa;
        this.zzuq.zzqm = this.zzuq.zzsa ^ this.zzuq.zzqm;
        this.zzuq.zzrz = this.zzuq.zzrz & ~this.zzuq.zzom;
        this.zzuq.zzrz = this.zzuq.zznu ^ this.zzuq.zzrz;
        this.zzuq.zzrz = this.zzuq.zzru | this.zzuq.zzrz;
        this.zzuq.zzsa = this.zzuq.zzom | this.zzuq.zznu;
        this.zzuq.zzsa = this.zzuq.zznw ^ this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzru & this.zzuq.zzsa;
        this.zzuq.zzqf = this.zzuq.zzom | this.zzuq.zzqf;
        this.zzuq.zzqf = this.zzuq.zzql ^ this.zzuq.zzqf;
        this.zzuq.zzqf = this.zzuq.zzse & this.zzuq.zzqf;
        // zzql reads zzrl & ~zzom before zzrl itself is rebuilt from the same masked value, so
        // this read must come first.
        this.zzuq.zzql = this.zzuq.zzrl & ~this.zzuq.zzom;
        this.zzuq.zzql = this.zzuq.zznu ^ this.zzuq.zzql;
        this.zzuq.zzss = this.zzuq.zzom | this.zzuq.zzss;
        this.zzuq.zzss = this.zzuq.zztd ^ this.zzuq.zzss;
        this.zzuq.zzrr = this.zzuq.zzom | this.zzuq.zzrr;
        this.zzuq.zzrr = this.zzuq.zznw ^ this.zzuq.zzrr;
        this.zzuq.zznn = this.zzuq.zzrr ^ this.zzuq.zznn;
        this.zzuq.zznn = this.zzuq.zzno & ~this.zzuq.zznn;
        this.zzuq.zztd = this.zzuq.zzom | this.zzuq.zzsm;
        this.zzuq.zztd = this.zzuq.zztb ^ this.zzuq.zztd;
        this.zzuq.zzpw = this.zzuq.zztd ^ this.zzuq.zzpw;
        this.zzuq.zzpw = this.zzuq.zzno & ~this.zzuq.zzpw;
        this.zzuq.zzoe = this.zzuq.zztd ^ this.zzuq.zzoe;
        this.zzuq.zztd = this.zzuq.zzqv ^ this.zzuq.zzom;
        this.zzuq.zztd = this.zzuq.zzse & ~this.zzuq.zztd;
        this.zzuq.zztd = this.zzuq.zzqv ^ this.zzuq.zztd;
        this.zzuq.zzqv = this.zzuq.zzom | this.zzuq.zznu;
        this.zzuq.zzqv = this.zzuq.zzng ^ this.zzuq.zzqv;
        this.zzuq.zztb = this.zzuq.zzqv & ~this.zzuq.zzru;
        this.zzuq.zztb = this.zzuq.zzng ^ this.zzuq.zztb;
        this.zzuq.zztb = this.zzuq.zzno & this.zzuq.zztb;
        this.zzuq.zzrz = this.zzuq.zzqv ^ this.zzuq.zzrz;
        this.zzuq.zzpw = this.zzuq.zzrz ^ this.zzuq.zzpw;
        // zzrz is zzpw & zzrw, and then zzpw is widened to zzrw | zzpw; the AND must be taken from
        // the unwidened value. The same order holds for zzrl and zznn below.
        this.zzuq.zzrz = this.zzuq.zzpw & this.zzuq.zzrw;
        this.zzuq.zzpw = this.zzuq.zzrw | this.zzuq.zzpw;
        this.zzuq.zzqs = this.zzuq.zzqs & this.zzuq.zzom;
        this.zzuq.zzqs = this.zzuq.zzse & ~this.zzuq.zzqs;
        this.zzuq.zzqs = this.zzuq.zzqt ^ this.zzuq.zzqs;
        this.zzuq.zzrl = this.zzuq.zzrl & ~this.zzuq.zzom;
        this.zzuq.zzrl = this.zzuq.zzsm ^ this.zzuq.zzrl;
        this.zzuq.zzrl = this.zzuq.zzru | this.zzuq.zzrl;
        this.zzuq.zzrl = this.zzuq.zzql ^ this.zzuq.zzrl;
        this.zzuq.zznn = this.zzuq.zzrl ^ this.zzuq.zznn;
        this.zzuq.zzrl = this.zzuq.zzrw | this.zzuq.zznn;
        this.zzuq.zznn = this.zzuq.zznn & this.zzuq.zzrw;
        // zznu ^ (zzom | zznu) is zzom & ~zznu; with zzom 1100 and zznu 1010 that gives 0100. zznu
        // is overwritten by the next step, after its last read in this block.
        this.zzuq.zzql = this.zzuq.zzom | this.zzuq.zznu;
        this.zzuq.zzql = this.zzuq.zznu ^ this.zzuq.zzql;
        this.zzuq.zznu = this.zzuq.zzql | this.zzuq.zzru;
        this.zzuq.zznu = this.zzuq.zzrr ^ this.zzuq.zznu;
        this.zzuq.zztb = this.zzuq.zznu ^ this.zzuq.zztb;
        this.zzuq.zzrz = this.zzuq.zztb ^ this.zzuq.zzrz;
        // zzpd, zzpn, zzpz and zznn each take their final value for this call in this stretch,
        // built from zztb, zzrz, zzpw, zzrl and zzsa.
        this.zzuq.zzpd = this.zzuq.zzrz ^ this.zzuq.zzpd;
        this.zzuq.zzpw = this.zzuq.zztb ^ this.zzuq.zzpw;
        this.zzuq.zzpn = this.zzuq.zzpw ^ this.zzuq.zzpn;
        this.zzuq.zzsa = this.zzuq.zzql ^ this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzno & ~this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzoe ^ this.zzuq.zzsa;
        this.zzuq.zzrl = this.zzuq.zzsa ^ this.zzuq.zzrl;
        this.zzuq.zzpz = this.zzuq.zzrl ^ this.zzuq.zzpz;
        this.zzuq.zznn = this.zzuq.zzsa ^ this.zzuq.zznn;
        this.zzuq.zznn = this.zzuq.zznn ^ this.zzuq.zzoz;
        this.zzuq.zzpq = this.zzuq.zzom & ~this.zzuq.zzpq;
        this.zzuq.zzpq = this.zzuq.zzsl ^ this.zzuq.zzpq;
        this.zzuq.zzrm = this.zzuq.zzpq ^ this.zzuq.zzrm;
        this.zzuq.zzrp = this.zzuq.zzrp & ~this.zzuq.zzom;
        this.zzuq.zzrp = this.zzuq.zzrq ^ this.zzuq.zzrp;
        this.zzuq.zzrp = this.zzuq.zzse & ~this.zzuq.zzrp;
        this.zzuq.zzsl = this.zzuq.zzom | this.zzuq.zzsl;
        this.zzuq.zzsl = this.zzuq.zzpg ^ this.zzuq.zzsl;
        this.zzuq.zzqf = this.zzuq.zzsl ^ this.zzuq.zzqf;
        this.zzuq.zzsu = this.zzuq.zzsu & ~this.zzuq.zzom;
        this.zzuq.zzsu = this.zzuq.zzse & ~this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzss ^ this.zzuq.zzsu;
        // The chain zzrv -> zzrh -> zztn -> zzpc ends in zzrd, which, with zznm, zzok, zzne, zzoc
        // and zzsh, drives the block down to zzoj.
        this.zzuq.zzrv = this.zzuq.zzsr ^ this.zzuq.zzrv;
        this.zzuq.zzrh = this.zzuq.zzrv ^ this.zzuq.zzrh;
        this.zzuq.zztn = this.zzuq.zzrh ^ this.zzuq.zztn;
        this.zzuq.zzpc = this.zzuq.zztn ^ this.zzuq.zzpc;
        this.zzuq.zzrd = this.zzuq.zzpc ^ this.zzuq.zzrd;
        this.zzuq.zzpv = this.zzuq.zzrd ^ this.zzuq.zzpv;
        this.zzuq.zzpv = this.zzuq.zzpv & ~this.zzuq.zzne;
        this.zzuq.zzpc = this.zzuq.zznm & ~this.zzuq.zzrd;
        this.zzuq.zzpc = this.zzuq.zzrd ^ this.zzuq.zzpc;
        this.zzuq.zzpc = this.zzuq.zzoc & this.zzuq.zzpc;
        this.zzuq.zztn = this.zzuq.zznm & ~this.zzuq.zzrd;
        this.zzuq.zzrh = this.zzuq.zzok ^ this.zzuq.zzrd;
        this.zzuq.zzrv = this.zzuq.zznm & ~this.zzuq.zzrh;
        this.zzuq.zzss = this.zzuq.zznm & this.zzuq.zzrd;
        this.zzuq.zzsl = this.zzuq.zzoc & ~this.zzuq.zzrd;
        this.zzuq.zzrq = this.zzuq.zzok | this.zzuq.zzrd;
        this.zzuq.zzpv = this.zzuq.zzrq ^ this.zzuq.zzpv;
        this.zzuq.zzpv = this.zzuq.zzoc & this.zzuq.zzpv;
        this.zzuq.zzpq = this.zzuq.zzrq & ~this.zzuq.zzne;
        this.zzuq.zzsa = this.zzuq.zzrq ^ this.zzuq.zznm;
        this.zzuq.zzrl = this.zzuq.zznm & this.zzuq.zzrq;
        this.zzuq.zzrv = this.zzuq.zzrq ^ this.zzuq.zzrv;
        this.zzuq.zzrv = this.zzuq.zzne & ~this.zzuq.zzrv;
        this.zzuq.zzoe = this.zzuq.zznm & this.zzuq.zzrq;
        this.zzuq.zzoe = this.zzuq.zzrd ^ this.zzuq.zzoe;
        this.zzuq.zzoe = this.zzuq.zzne | this.zzuq.zzoe;
        this.zzuq.zzoe = this.zzuq.zzsa ^ this.zzuq.zzoe;
        this.zzuq.zzsa = this.zzuq.zznm & ~this.zzuq.zzrq;
        this.zzuq.zzsa = this.zzuq.zzsa & ~this.zzuq.zzne;
        // (zzok | zzrd) & ~zzrd is zzok & ~zzrd. zzrq is narrowed only after zzpv, zzpq, zzsa,
        // zzrl and zzoe have read the wider form.
        this.zzuq.zzrq = this.zzuq.zzrq & ~this.zzuq.zzrd;
        this.zzuq.zztn = this.zzuq.zzrq ^ this.zzuq.zztn;
        this.zzuq.zzql = this.zzuq.zzne | this.zzuq.zztn;
        this.zzuq.zzot = this.zzuq.zztn ^ this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzoc & this.zzuq.zzot;
        // zztn is reused for zzrd & zzok, after its earlier value was folded into zzrq. It is
        // XORed with zznm only once zzrv and zzss have read it.
        this.zzuq.zztn = this.zzuq.zzrd & this.zzuq.zzok;
        this.zzuq.zzte = this.zzuq.zztn ^ this.zzuq.zzte;
        this.zzuq.zzte = this.zzuq.zzte & ~this.zzuq.zzne;
        this.zzuq.zzte = this.zzuq.zzrq ^ this.zzuq.zzte;
        this.zzuq.zzrl = this.zzuq.zztn ^ this.zzuq.zzrl;
        this.zzuq.zzrq = this.zzuq.zzne | this.zzuq.zzrl;
        this.zzuq.zzpu = this.zzuq.zztn ^ this.zzuq.zzpu;
        this.zzuq.zzpw = this.zzuq.zzpu & ~this.zzuq.zzne;
        this.zzuq.zztb = this.zzuq.zzne | this.zzuq.zzpu;
        this.zzuq.zztb = this.zzuq.zzoc & ~this.zzuq.zztb;
        this.zzuq.zztb = this.zzuq.zzte ^ this.zzuq.zztb;
        this.zzuq.zztb = this.zzuq.zzsh & ~this.zzuq.zztb;
        // zzte and zzpu both take zzpu & ~zzne at this point; zzpu is overwritten after zzte has
        // read it, and the two then follow separate chains.
        this.zzuq.zzte = this.zzuq.zzpu & ~this.zzuq.zzne;
        this.zzuq.zzte = this.zzuq.zztn ^ this.zzuq.zzte;
        this.zzuq.zzpu = this.zzuq.zzpu & ~this.zzuq.zzne;
        this.zzuq.zzpu = this.zzuq.zzrl ^ this.zzuq.zzpu;
        this.zzuq.zzpu = this.zzuq.zzoc & this.zzuq.zzpu;
        this.zzuq.zzpu = this.zzuq.zzrv ^ this.zzuq.zzpu;
        this.zzuq.zzpu = this.zzuq.zzsh & ~this.zzuq.zzpu;
        this.zzuq.zzrv = this.zzuq.zznm & this.zzuq.zztn;
        this.zzuq.zzrv = this.zzuq.zztn ^ this.zzuq.zzrv;
        this.zzuq.zzss = this.zzuq.zztn ^ this.zzuq.zzss;
        this.zzuq.zzql = this.zzuq.zzss ^ this.zzuq.zzql;
        this.zzuq.zzsl = this.zzuq.zzql ^ this.zzuq.zzsl;
        this.zzuq.zzpu = this.zzuq.zzsl ^ this.zzuq.zzpu;
        // zzop takes its new value here. Reads of zzop earlier in the call saw the incoming value;
        // the zznj/zzop pairings further down see this one.
        this.zzuq.zzop = this.zzuq.zzpu ^ this.zzuq.zzop;
        this.zzuq.zztn = this.zzuq.zztn ^ this.zzuq.zznm;
        this.zzuq.zzpw = this.zzuq.zztn ^ this.zzuq.zzpw;
        this.zzuq.zzpw = this.zzuq.zzoc & ~this.zzuq.zzpw;
        this.zzuq.zzpw = this.zzuq.zzoe ^ this.zzuq.zzpw;
        this.zzuq.zzoe = this.zzuq.zztn & ~this.zzuq.zzne;
        this.zzuq.zzoe = this.zzuq.zzrv ^ this.zzuq.zzoe;
        this.zzuq.zzoe = this.zzuq.zzoc & this.zzuq.zzoe;
        this.zzuq.zzoe = this.zzuq.zzte ^ this.zzuq.zzoe;
        this.zzuq.zzoe = this.zzuq.zzsh & ~this.zzuq.zzoe;
        this.zzuq.zzoe = this.zzuq.zzpw ^ this.zzuq.zzoe;
        // zzsg is replaced here, and its new value is used in the zzth/zzrp block further down.
        // Earlier reads of zzsg, including those in the zznf block, use the incoming value.
        this.zzuq.zzsg = this.zzuq.zzoe ^ this.zzuq.zzsg;
        this.zzuq.zzpq = this.zzuq.zztn ^ this.zzuq.zzpq;
        this.zzuq.zzpv = this.zzuq.zzpq ^ this.zzuq.zzpv;
        this.zzuq.zztb = this.zzuq.zzpv ^ this.zzuq.zztb;
        this.zzuq.zzov = this.zzuq.zztb ^ this.zzuq.zzov;
        // zztb = zzrd & ~zzok is read by zzpv before being narrowed to zznm & zztb, and that
        // narrowed value is XORed with zzrh.
        this.zzuq.zztb = this.zzuq.zzrd & ~this.zzuq.zzok;
        this.zzuq.zzpv = this.zzuq.zznm & this.zzuq.zztb;
        this.zzuq.zzpv = this.zzuq.zzok ^ this.zzuq.zzpv;
        this.zzuq.zzsa = this.zzuq.zzpv ^ this.zzuq.zzsa;
        this.zzuq.zzot = this.zzuq.zzsa ^ this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzsh & this.zzuq.zzot;
        this.zzuq.zztb = this.zzuq.zznm & this.zzuq.zztb;
        this.zzuq.zztb = this.zzuq.zzrh ^ this.zzuq.zztb;
        this.zzuq.zzrq = this.zzuq.zztb ^ this.zzuq.zzrq;
        this.zzuq.zzpc = this.zzuq.zzrq ^ this.zzuq.zzpc;
        this.zzuq.zzot = this.zzuq.zzpc ^ this.zzuq.zzot;
        this.zzuq.zzoj = this.zzuq.zzot ^ this.zzuq.zzoj;
        this.zzuq.zzoz = this.zzuq.zzsr ^ this.zzuq.zzoz;
        this.zzuq.zzoz = this.zzuq.zzoz ^ this.zzuq.zzqu;
        this.zzuq.zztp = this.zzuq.zzoz ^ this.zzuq.zztp;
        this.zzuq.zzpp = this.zzuq.zztp ^ this.zzuq.zzpp;
        this.zzuq.zznq = this.zzuq.zzpp ^ this.zzuq.zznq;
        // zzrf keeps zzrf bits outside the new zznq and then takes on zzpg; it is later rewritten
        // as a scratch register once zzrk needs it.
        this.zzuq.zzrf = this.zzuq.zzrf & ~this.zzuq.zznq;
        this.zzuq.zzrf = this.zzuq.zzpg ^ this.zzuq.zzrf;
        this.zzuq.zzpp = this.zzuq.zznf | this.zzuq.zzqd;
        this.zzuq.zzpp = this.zzuq.zzsc ^ this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zzta & ~this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zznt ^ this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zzpp & ~this.zzuq.zzsb;
        // zzqd is turned into zznf & ~zzqd only after zzpp has read the old zzqd in its OR with
        // zznf.
        this.zzuq.zzqd = this.zzuq.zznf & ~this.zzuq.zzqd;
        this.zzuq.zztg = this.zzuq.zztg & ~this.zzuq.zznf;
        this.zzuq.zztg = this.zzuq.zzta & ~this.zzuq.zztg;
        this.zzuq.zztg = this.zzuq.zzpj ^ this.zzuq.zztg;
        this.zzuq.zzpj = this.zzuq.zznf & ~this.zzuq.zztc;
        this.zzuq.zzpj = this.zzuq.zzso ^ this.zzuq.zzpj;
        this.zzuq.zzpj = this.zzuq.zzta & ~this.zzuq.zzpj;
        this.zzuq.zztl = this.zzuq.zztl & ~this.zzuq.zznf;
        this.zzuq.zzst = this.zzuq.zztl ^ this.zzuq.zzst;
        this.zzuq.zzst = this.zzuq.zzsb | this.zzuq.zzst;
        this.zzuq.zzri = this.zzuq.zznf | this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzqp ^ this.zzuq.zzri;
        this.zzuq.zzsk = this.zzuq.zzri ^ this.zzuq.zzsk;
        this.zzuq.zzpp = this.zzuq.zzsk ^ this.zzuq.zzpp;
        this.zzuq.zzos = this.zzuq.zzpp ^ this.zzuq.zzos;
        this.zzuq.zzry = this.zzuq.zzry & ~this.zzuq.zzos;
        this.zzuq.zzry = this.zzuq.zzsj ^ this.zzuq.zzry;
        this.zzuq.zzry = this.zzuq.zzrw | this.zzuq.zzry;
        this.zzuq.zzsz = this.zzuq.zzsz & ~this.zzuq.zzos;
        this.zzuq.zzsz = this.zzuq.zzsn ^ this.zzuq.zzsz;
        this.zzuq.zzoy = this.zzuq.zzos | this.zzuq.zzoy;
        this.zzuq.zzoy = this.zzuq.zzpx ^ this.zzuq.zzoy;
        this.zzuq.zzry = this.zzuq.zzoy ^ this.zzuq.zzry;
        // zznj takes its new value here. Several of these pairings coincide: zzoy is (nj | op) &
        // ~op, which is nj & ~op like zzpx, and zzsj is op & ~(nj & op), which is op & ~nj like
        // zzpp. With nj 1100 and op 1010: zzry 1110, zzoy and zzpx 0100, zzsn 1000, zzsj and zzpp
        // 0010, zzsk 0110.
        this.zzuq.zznj = this.zzuq.zzry ^ this.zzuq.zznj;
        this.zzuq.zzry = this.zzuq.zznj | this.zzuq.zzop;
        this.zzuq.zzoy = this.zzuq.zzry & ~this.zzuq.zzop;
        this.zzuq.zzpx = this.zzuq.zznj & ~this.zzuq.zzop;
        this.zzuq.zzsn = this.zzuq.zznj & this.zzuq.zzop;
        this.zzuq.zzsj = this.zzuq.zzop & ~this.zzuq.zzsn;
        this.zzuq.zzpp = this.zzuq.zzop & ~this.zzuq.zznj;
        this.zzuq.zzsk = this.zzuq.zznj ^ this.zzuq.zzop;
        // zzqa ^ (zzos | zzqa) reduces to zzos & ~zzqa, so zznx takes zzsz ^ (zzrw | (zzos &
        // ~zzqa)).
        this.zzuq.zzri = this.zzuq.zzos | this.zzuq.zzqa;
        this.zzuq.zzri = this.zzuq.zzqa ^ this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzrw | this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzsz ^ this.zzuq.zzri;
        this.zzuq.zznx = this.zzuq.zzri ^ this.zzuq.zznx;
        this.zzuq.zzro = this.zzuq.zzro & ~this.zzuq.zzos;
        this.zzuq.zzro = this.zzuq.zzpi ^ this.zzuq.zzro;
        this.zzuq.zzro = this.zzuq.zzrw | this.zzuq.zzro;
        this.zzuq.zzqb = this.zzuq.zzos | this.zzuq.zzqb;
        this.zzuq.zzqb = this.zzuq.zzrk ^ this.zzuq.zzqb;
        this.zzuq.zzth = this.zzuq.zzos | this.zzuq.zzth;
        this.zzuq.zzth = this.zzuq.zztj ^ this.zzuq.zzth;
        this.zzuq.zzth = this.zzuq.zzth & ~this.zzuq.zzrw;
        this.zzuq.zzth = this.zzuq.zzqb ^ this.zzuq.zzth;
        // zzth takes zzph here and stays fixed for the rest of the call. It is read heavily in the
        // zzrp block.
        this.zzuq.zzth = this.zzuq.zzth ^ this.zzuq.zzph;
        this.zzuq.zzqb = this.zzuq.zzth & this.zzuq.zznn;
        this.zzuq.zztj = this.zzuq.zznn ^ this.zzuq.zzth;
        this.zzuq.zztj = this.zzuq.zzsg & ~this.zzuq.zztj;
        this.zzuq.zzpt = this.zzuq.zzpt & ~this.zzuq.zzos;
        this.zzuq.zzpt = this.zzuq.zzrc ^ this.zzuq.zzpt;
        this.zzuq.zzro = this.zzuq.zzpt ^ this.zzuq.zzro;
        this.zzuq.zzox = this.zzuq.zzro ^ this.zzuq.zzox;
        // zzro and zzpt both start as zzox & ~zzop. zzpt then becomes zzop ^ that value, which
        // equals zzop | zzox; with zzop 1010 and zzox 0110 that gives 1110.
        this.zzuq.zzro = this.zzuq.zzox & ~this.zzuq.zzop;
        this.zzuq.zzpt = this.zzuq.zzox & ~this.zzuq.zzop;
        this.zzuq.zzpt = this.zzuq.zzop ^ this.zzuq.zzpt;
        this.zzuq.zzrc = this.zzuq.zzox & this.zzuq.zzop;
        this.zzuq.zztf = this.zzuq.zznf | this.zzuq.zztf;
        this.zzuq.zztf = this.zzuq.zztc ^ this.zzuq.zztf;
        this.zzuq.zzol = this.zzuq.zztf ^ this.zzuq.zzol;
        this.zzuq.zzst = this.zzuq.zzol ^ this.zzuq.zzst;
        // zzoo has its new value, and the block down to zzqz combines it with zzog, zzow, zzpe,
        // zzse, zzpg and zznq.
        this.zzuq.zzoo = this.zzuq.zzst ^ this.zzuq.zzoo;
        this.zzuq.zzst = this.zzuq.zzog & ~this.zzuq.zzoo;
        this.zzuq.zzst = this.zzuq.zzpe | this.zzuq.zzst;
        this.zzuq.zzol = this.zzuq.zzog & this.zzuq.zzoo;
        this.zzuq.zzsd = this.zzuq.zzoo ^ this.zzuq.zzsd;
        this.zzuq.zzsd = this.zzuq.zzpe & this.zzuq.zzsd;
        this.zzuq.zztf = this.zzuq.zzoo ^ this.zzuq.zzse;
        this.zzuq.zztf = this.zzuq.zztf ^ this.zzuq.zznq;
        this.zzuq.zztc = this.zzuq.zzpg ^ this.zzuq.zzoo;
        this.zzuq.zzrk = this.zzuq.zzse & ~this.zzuq.zztc;
        this.zzuq.zztc = this.zzuq.zztc ^ this.zzuq.zzse;
        // zzoo ^ (zzse & ~zzoo) equals zzoo | zzse, which is kept in zzpi for the zzso and zzqa
        // chains.
        this.zzuq.zzpi = this.zzuq.zzse & ~this.zzuq.zzoo;
        this.zzuq.zzpi = this.zzuq.zzoo ^ this.zzuq.zzpi;
        this.zzuq.zzri = this.zzuq.zznq & this.zzuq.zzoo;
        // zzsz = zzow | zzoo. zzqa and zztl both take zzog bits outside it; zztl is rewritten
        // first, and zzqa keeps its copy until the zzpq step.
        this.zzuq.zzsz = this.zzuq.zzow | this.zzuq.zzoo;
        this.zzuq.zzqa = this.zzuq.zzog & ~this.zzuq.zzsz;
        this.zzuq.zztl = this.zzuq.zzog & ~this.zzuq.zzsz;
        this.zzuq.zzso = this.zzuq.zzse & ~this.zzuq.zzoo;
        // zznt = zzpg & ~zzoo is split by zzse into zzsc and zztp before zznt is widened. oo | (pg
        // & ~oo) is oo | pg, so zznt ends up as zzoo | zzpg.
        this.zzuq.zznt = this.zzuq.zzpg & ~this.zzuq.zzoo;
        this.zzuq.zzsc = this.zzuq.zzse & this.zzuq.zznt;
        this.zzuq.zzsc = this.zzuq.zznq | this.zzuq.zzsc;
        this.zzuq.zztp = this.zzuq.zzse & ~this.zzuq.zznt;
        this.zzuq.zzoz = this.zzuq.zzse & this.zzuq.zznt;
        this.zzuq.zzoz = this.zzuq.zznt ^ this.zzuq.zzoz;
        this.zzuq.zzoz = this.zzuq.zznq & this.zzuq.zzoz;
        this.zzuq.zzoz = this.zzuq.zzog | this.zzuq.zzoz;
        this.zzuq.zznt = this.zzuq.zzoo | this.zzuq.zznt;
        this.zzuq.zzsr = this.zzuq.zznt ^ this.zzuq.zzse;
        this.zzuq.zzsr = this.zzuq.zznq & this.zzuq.zzsr;
        this.zzuq.zzrk = this.zzuq.zznt ^ this.zzuq.zzrk;
        this.zzuq.zznt = this.zzuq.zzog & this.zzuq.zzoo;
        this.zzuq.zznt = this.zzuq.zzsz ^ this.zzuq.zznt;
        this.zzuq.zzot = this.zzuq.zzow & this.zzuq.zzoo;
        this.zzuq.zzot = this.zzuq.zzog & this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzoo ^ this.zzuq.zzot;
        this.zzuq.zzpc = this.zzuq.zzow ^ this.zzuq.zzoo;
        this.zzuq.zzrq = this.zzuq.zzog & this.zzuq.zzpc;
        this.zzuq.zzrq = this.zzuq.zzoo ^ this.zzuq.zzrq;
        this.zzuq.zztb = this.zzuq.zzpe & ~this.zzuq.zzrq;
        this.zzuq.zzrq = this.zzuq.zzpe | this.zzuq.zzrq;
        this.zzuq.zzrh = this.zzuq.zzog & ~this.zzuq.zzpc;
        this.zzuq.zzsa = this.zzuq.zzrh & ~this.zzuq.zzpe;
        this.zzuq.zzrh = this.zzuq.zzrh & ~this.zzuq.zzpe;
        this.zzuq.zzrh = this.zzuq.zzot ^ this.zzuq.zzrh;
        this.zzuq.zzot = this.zzuq.zzow & ~this.zzuq.zzoo;
        // zzoo | (zzow & ~zzoo) equals zzoo | zzow, so zzpv briefly holds the same bits as zzsz
        // before both are changed.
        this.zzuq.zzpv = this.zzuq.zzoo | this.zzuq.zzot;
        this.zzuq.zzpq = this.zzuq.zzog & this.zzuq.zzpv;
        this.zzuq.zzqz = this.zzuq.zzpv ^ this.zzuq.zzqz;
        this.zzuq.zzpv = this.zzuq.zzog & ~this.zzuq.zzot;
        this.zzuq.zzpv = this.zzuq.zzpc ^ this.zzuq.zzpv;
        // zzpr still holds zzog & zzow from the opening steps, and takes zzot here. It is then
        // read by zzpc before zzpe is XORed into it.
        this.zzuq.zzpr = this.zzuq.zzot ^ this.zzuq.zzpr;
        this.zzuq.zzpc = this.zzuq.zzpr & ~this.zzuq.zzpe;
        this.zzuq.zzpc = this.zzuq.zzpv ^ this.zzuq.zzpc;
        this.zzuq.zzpr = this.zzuq.zzpr ^ this.zzuq.zzpe;
        this.zzuq.zztl = this.zzuq.zzot ^ this.zzuq.zztl;
        this.zzuq.zzpv = this.zzuq.zztl & ~this.zzuq.zzpe;
        this.zzuq.zzpv = this.zzuq.zznt ^ this.zzuq.zzpv;
        this.zzuq.zztl = this.zzuq.zztl & ~this.zzuq.zzpe;
        // zznt and zzot both take zzog & ~zzot; zzot is overwritten right after, while zznt holds
        // its copy until the zzsz XOR below.
        this.zzuq.zznt = this.zzuq.zzog & ~this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzog & ~this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzsz ^ this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzpe | this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zzqz ^ this.zzuq.zzot;
        // zzsz = zzoo & ~zzow, and zzoo & ~zzsz is therefore zzoo & zzow. With zzoo 1100 and zzow
        // 1010 that gives 1000, which then updates zzti.
        this.zzuq.zzsz = this.zzuq.zzoo & ~this.zzuq.zzow;
        this.zzuq.zztn = this.zzuq.zzoo & ~this.zzuq.zzsz;
        // zzti still holds zzog & zzow from the opening steps, so this XOR combines that value
        // with zzoo & zzow.
        this.zzuq.zzti = this.zzuq.zztn ^ this.zzuq.zzti;
        this.zzuq.zzsy = this.zzuq.zzti ^ this.zzuq.zzsy;
        this.zzuq.zzst = this.zzuq.zzti ^ this.zzuq.zzst;
        this.zzuq.zzrq = this.zzuq.zztn ^ this.zzuq.zzrq;
        this.zzuq.zzol = this.zzuq.zztn ^ this.zzuq.zzol;
        this.zzuq.zztb = this.zzuq.zzol ^ this.zzuq.zztb;
        this.zzuq.zzol = this.zzuq.zzpe | this.zzuq.zzol;
        this.zzuq.zzpq = this.zzuq.zzsz ^ this.zzuq.zzpq;
        this.zzuq.zzsa = this.zzuq.zzpq ^ this.zzuq.zzsa;
        this.zzuq.zzpq = this.zzuq.zzog & this.zzuq.zzsz;
        this.zzuq.zzpq = this.zzuq.zzpq & ~this.zzuq.zzpe;
        this.zzuq.zzpq = this.zzuq.zzqa ^ this.zzuq.zzpq;
        this.zzuq.zznt = this.zzuq.zzsz ^ this.zzuq.zznt;
        this.zzuq.zztl = this.zzuq.zznt ^ this.zzuq.zztl;
        this.zzuq.zzsd = this.zzuq.zznt ^ this.zzuq.zzsd;
        // zzoo ^ (zzog & ~zzoo) is zzoo | zzog, and zzpe's bits outside it are then XORed with
        // zzqz.
        this.zzuq.zznt = this.zzuq.zzog & ~this.zzuq.zzoo;
        this.zzuq.zznt = this.zzuq.zzoo ^ this.zzuq.zznt;
        this.zzuq.zznt = this.zzuq.zzpe & ~this.zzuq.zznt;
        this.zzuq.zznt = this.zzuq.zzqz ^ this.zzuq.zznt;
        // zzqz is reused for zzpg & zzoo once its earlier value has been read by zzot and zznt. It
        // is widened to zzoo | zzpg only after zzsz, zzqx and zztp have read it.
        this.zzuq.zzqz = this.zzuq.zzpg & this.zzuq.zzoo;
        this.zzuq.zzsz = this.zzuq.zzse & this.zzuq.zzqz;
        this.zzuq.zzqx = this.zzuq.zzqz ^ this.zzuq.zzqx;
        this.zzuq.zzqx = this.zzuq.zzqx & ~this.zzuq.zznq;
        this.zzuq.zzqx = this.zzuq.zzrk ^ this.zzuq.zzqx;
        this.zzuq.zzqx = this.zzuq.zzqx & ~this.zzuq.zzog;
        this.zzuq.zztp = this.zzuq.zzqz ^ this.zzuq.zztp;
        this.zzuq.zztp = this.zzuq.zztp & ~this.zzuq.zzog;
        this.zzuq.zzqz = this.zzuq.zzoo | this.zzuq.zzpg;
        this.zzuq.zzso = this.zzuq.zzqz ^ this.zzuq.zzso;
        this.zzuq.zzso = this.zzuq.zzso | this.zzuq.zznq;
        this.zzuq.zzso = this.zzuq.zzpi ^ this.zzuq.zzso;
        this.zzuq.zzrk = this.zzuq.zzqz | this.zzuq.zzog;
        this.zzuq.zzrk = this.zzuq.zzsz ^ this.zzuq.zzrk;
        this.zzuq.zzrk = this.zzuq.zzrk & ~this.zzuq.zzny;
        // zzsz becomes zzoo & ~zzpg and is read in several masked forms. It is then narrowed to
        // zzse & zzsz and XORed with zzpg, after zzrk has read the narrowed value.
        this.zzuq.zzsz = this.zzuq.zzoo & ~this.zzuq.zzpg;
        this.zzuq.zzqa = this.zzuq.zzse & ~this.zzuq.zzsz;
        this.zzuq.zzqa = this.zzuq.zzqz ^ this.zzuq.zzqa;
        this.zzuq.zztp = this.zzuq.zzqa ^ this.zzuq.zztp;
        this.zzuq.zztp = this.zzuq.zztp | this.zzuq.zzny;
        this.zzuq.zzsr = this.zzuq.zzqa ^ this.zzuq.zzsr;
        this.zzuq.zzoz = this.zzuq.zzsr ^ this.zzuq.zzoz;
        this.zzuq.zzsr = this.zzuq.zzse & ~this.zzuq.zzsz;
        this.zzuq.zzqa = this.zzuq.zznq & ~this.zzuq.zzsr;
        this.zzuq.zzqa = this.zzuq.zzpi ^ this.zzuq.zzqa;
        this.zzuq.zzqa = this.zzuq.zzqa & ~this.zzuq.zzog;
        this.zzuq.zzsr = this.zzuq.zzsr & ~this.zzuq.zznq;
        this.zzuq.zzsr = this.zzuq.zztc ^ this.zzuq.zzsr;
        this.zzuq.zzqa = this.zzuq.zzsr ^ this.zzuq.zzqa;
        this.zzuq.zzrk = this.zzuq.zzqa ^ this.zzuq.zzrk;
        // zzof is set here; zzrk is then reused as a scratch register, and zzqu is XORed in at the
        // end of its rebuild.
        this.zzuq.zzof = this.zzuq.zzrk ^ this.zzuq.zzof;
        this.zzuq.zzrk = this.zzuq.zzse & this.zzuq.zzsz;
        this.zzuq.zzrk = this.zzuq.zzog | this.zzuq.zzrk;
        this.zzuq.zzrk = this.zzuq.zzrf ^ this.zzuq.zzrk;
        this.zzuq.zzrk = this.zzuq.zzny | this.zzuq.zzrk;
        this.zzuq.zzsz = this.zzuq.zzse & this.zzuq.zzsz;
        this.zzuq.zzsz = this.zzuq.zzpg ^ this.zzuq.zzsz;
        this.zzuq.zzrf = this.zzuq.zznq & ~this.zzuq.zzsz;
        this.zzuq.zzrf = this.zzuq.zzpg ^ this.zzuq.zzrf;
        this.zzuq.zzrf = this.zzuq.zzog | this.zzuq.zzrf;
        this.zzuq.zzrf = this.zzuq.zztf ^ this.zzuq.zzrf;
        this.zzuq.zzrk = this.zzuq.zzrf ^ this.zzuq.zzrk;
        this.zzuq.zzrk = this.zzuq.zzrk ^ this.zzuq.zzqu;
        this.zzuq.zzri = this.zzuq.zzsz ^ this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzri & ~this.zzuq.zzog;
        this.zzuq.zzri = this.zzuq.zzso ^ this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzny | this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzoz ^ this.zzuq.zzri;
        this.zzuq.zzpf = this.zzuq.zzri ^ this.zzuq.zzpf;
        // zzpn here is the value set in the om block, so zzri is zzpn | (zzox & ~zzpf).
        this.zzuq.zzri = this.zzuq.zzox & ~this.zzuq.zzpf;
        this.zzuq.zzri = this.zzuq.zzpn | this.zzuq.zzri;
        this.zzuq.zzoz = this.zzuq.zzse & ~this.zzuq.zzoo;
        this.zzuq.zzoz = this.zzuq.zzpg ^ this.zzuq.zzoz;
        this.zzuq.zzsc = this.zzuq.zzoz ^ this.zzuq.zzsc;
        this.zzuq.zzqx = this.zzuq.zzsc ^ this.zzuq.zzqx;
        this.zzuq.zztp = this.zzuq.zzqx ^ this.zzuq.zztp;
        this.zzuq.zzpb = this.zzuq.zztp ^ this.zzuq.zzpb;
        // zztp = zzoj | zzpb. zzpb has just been set, and zztp is used again in the nh/oj/pb block
        // below.
        this.zzuq.zztp = this.zzuq.zzoj | this.zzuq.zzpb;
        this.zzuq.zzqp = this.zzuq.zznf & ~this.zzuq.zzqp;
        this.zzuq.zzpj = this.zzuq.zzqp ^ this.zzuq.zzpj;
        this.zzuq.zzpj = this.zzuq.zzsb | this.zzuq.zzpj;
        this.zzuq.zzpj = this.zzuq.zztg ^ this.zzuq.zzpj;
        // zzoa has its new value and selects bits of the zzoi-block fields. Those results flow
        // through zzne into zzqn, zznr, zznv and zzon.
        this.zzuq.zzoa = this.zzuq.zzpj ^ this.zzuq.zzoa;
        this.zzuq.zzrb = this.zzuq.zzoa & ~this.zzuq.zzrb;
        this.zzuq.zzrb = this.zzuq.zznd ^ this.zzuq.zzrb;
        this.zzuq.zzrx = this.zzuq.zzoa & this.zzuq.zzrx;
        this.zzuq.zzrx = this.zzuq.zzpo ^ this.zzuq.zzrx;
        this.zzuq.zzqe = this.zzuq.zzoa & ~this.zzuq.zzqe;
        this.zzuq.zzqe = this.zzuq.zzod ^ this.zzuq.zzqe;
        this.zzuq.zzqe = this.zzuq.zzne | this.zzuq.zzqe;
        this.zzuq.zzqe = this.zzuq.zzrx ^ this.zzuq.zzqe;
        this.zzuq.zzqn = this.zzuq.zzqe ^ this.zzuq.zzqn;
        this.zzuq.zznp = this.zzuq.zzoa & this.zzuq.zznp;
        this.zzuq.zznp = this.zzuq.zzsp ^ this.zzuq.zznp;
        this.zzuq.zznp = this.zzuq.zznp & ~this.zzuq.zzne;
        this.zzuq.zzre = this.zzuq.zzoa & this.zzuq.zzre;
        this.zzuq.zzre = this.zzuq.zzrj ^ this.zzuq.zzre;
        this.zzuq.zzre = this.zzuq.zzne | this.zzuq.zzre;
        this.zzuq.zzrj = this.zzuq.zzoa & ~this.zzuq.zzqc;
        this.zzuq.zzrj = this.zzuq.zzqc ^ this.zzuq.zzrj;
        this.zzuq.zzrj = this.zzuq.zzrj & ~this.zzuq.zzne;
        this.zzuq.zzrj = this.zzuq.zzrb ^ this.zzuq.zzrj;
        this.zzuq.zznr = this.zzuq.zzrj ^ this.zzuq.zznr;
        this.zzuq.zzrj = this.zzuq.zznr & ~this.zzuq.zzop;
        this.zzuq.zzrb = this.zzuq.zzsk ^ this.zzuq.zznr;
        this.zzuq.zzqq = this.zzuq.zzoa & this.zzuq.zzqq;
        this.zzuq.zzqr = this.zzuq.zzoa & ~this.zzuq.zzqr;
        this.zzuq.zzqr = this.zzuq.zzqo ^ this.zzuq.zzqr;
        this.zzuq.zzre = this.zzuq.zzqr ^ this.zzuq.zzre;
        this.zzuq.zznv = this.zzuq.zzre ^ this.zzuq.zznv;
        this.zzuq.zzsx = this.zzuq.zzoa & ~this.zzuq.zzsx;
        this.zzuq.zzsx = this.zzuq.zzsw ^ this.zzuq.zzsx;
        this.zzuq.zznp = this.zzuq.zzsx ^ this.zzuq.zznp;
        // zzon is set here. zzsx, zzqo and zzrx all get zznx | zzon, and zzsp is zzon & ~(zzon &
        // ~zzof), which is zzon & zzof, the same as zzre.
        this.zzuq.zzon = this.zzuq.zznp ^ this.zzuq.zzon;
        this.zzuq.zznp = this.zzuq.zzof ^ this.zzuq.zzon;
        this.zzuq.zzsx = this.zzuq.zznx | this.zzuq.zzon;
        this.zzuq.zzsw = this.zzuq.zzon & ~this.zzuq.zznx;
        this.zzuq.zzre = this.zzuq.zzof & this.zzuq.zzon;
        this.zzuq.zzqr = this.zzuq.zzpd & this.zzuq.zzre;
        this.zzuq.zzqo = this.zzuq.zznx | this.zzuq.zzon;
        this.zzuq.zzqc = this.zzuq.zzon & ~this.zzuq.zzof;
        this.zzuq.zzsp = this.zzuq.zzon & ~this.zzuq.zzqc;
        this.zzuq.zzqe = this.zzuq.zzpd & this.zzuq.zzon;
        this.zzuq.zzrx = this.zzuq.zznx | this.zzuq.zzon;
        this.zzuq.zzod = this.zzuq.zzof | this.zzuq.zzon;
        // zzon | (zzof & ~zzon) equals zzon | zzof, so zznd holds the same bits as zzod.
        this.zzuq.zzpo = this.zzuq.zzof & ~this.zzuq.zzon;
        this.zzuq.zznd = this.zzuq.zzon | this.zzuq.zzpo;
        this.zzuq.zzqj = this.zzuq.zznf & ~this.zzuq.zzqj;
        this.zzuq.zzqj = this.zzuq.zzqj & this.zzuq.zzta;
        this.zzuq.zzqj = this.zzuq.zzqd ^ this.zzuq.zzqj;
        this.zzuq.zzqj = this.zzuq.zzsb | this.zzuq.zzqj;
        this.zzuq.zzqj = this.zzuq.zzqg ^ this.zzuq.zzqj;
        this.zzuq.zzou = this.zzuq.zzqj ^ this.zzuq.zzou;
        // zzrp is rebuilt from zzou and zzqs and then takes zznf, and it drives the th/nn/sg/rk
        // block that follows.
        this.zzuq.zzrp = this.zzuq.zzou & ~this.zzuq.zzrp;
        this.zzuq.zzrp = this.zzuq.zzqs ^ this.zzuq.zzrp;
        this.zzuq.zzrp = this.zzuq.zzrp ^ this.zzuq.zznf;
        this.zzuq.zzqs = this.zzuq.zzrp | this.zzuq.zznn;
        this.zzuq.zzqj = this.zzuq.zzth & ~this.zzuq.zzqs;
        this.zzuq.zzqg = this.zzuq.zzqs & ~this.zzuq.zzsg;
        this.zzuq.zzqd = this.zzuq.zzqs ^ this.zzuq.zzth;
        this.zzuq.zzqd = this.zzuq.zzqd & this.zzuq.zzsg;
        this.zzuq.zzpj = this.zzuq.zzth & this.zzuq.zzqs;
        this.zzuq.zzpj = this.zzuq.zzsg & ~this.zzuq.zzpj;
        this.zzuq.zzpj = this.zzuq.zzth ^ this.zzuq.zzpj;
        // (zzrp | zznn) & ~zznn is zzrp & ~zznn. With zzrp 1100 and zznn 1010 that gives 0100, the
        // same value that zzqx gets from zzrp & ~zznn further down.
        this.zzuq.zztg = this.zzuq.zzqs & ~this.zzuq.zznn;
        this.zzuq.zzqp = this.zzuq.zzth & ~this.zzuq.zztg;
        this.zzuq.zzqp = this.zzuq.zzrp ^ this.zzuq.zzqp;
        this.zzuq.zzqp = this.zzuq.zzqp & this.zzuq.zzsg;
        this.zzuq.zzqx = this.zzuq.zzth & ~this.zzuq.zztg;
        this.zzuq.zzqj = this.zzuq.zztg ^ this.zzuq.zzqj;
        this.zzuq.zzqj = this.zzuq.zzsg & ~this.zzuq.zzqj;
        this.zzuq.zztg = this.zzuq.zzth & ~this.zzuq.zzqs;
        this.zzuq.zzsc = this.zzuq.zzth & this.zzuq.zzrp;
        this.zzuq.zzsc = this.zzuq.zzqs ^ this.zzuq.zzsc;
        this.zzuq.zzqs = this.zzuq.zznn & ~this.zzuq.zzrp;
        this.zzuq.zzoz = this.zzuq.zzth & ~this.zzuq.zzrp;
        this.zzuq.zzoz = this.zzuq.zznn ^ this.zzuq.zzoz;
        this.zzuq.zzoz = this.zzuq.zzsg & ~this.zzuq.zzoz;
        this.zzuq.zzso = this.zzuq.zzrp & this.zzuq.zzsg;
        // zzsz = zzrp & zznn, and zznn & ~zzsz is zznn & ~zzrp, the same as zzqs computed a few
        // steps earlier.
        this.zzuq.zzsz = this.zzuq.zzrp & this.zzuq.zznn;
        this.zzuq.zzrf = this.zzuq.zzth & this.zzuq.zzsz;
        this.zzuq.zzrf = this.zzuq.zzsg & ~this.zzuq.zzrf;
        this.zzuq.zztf = this.zzuq.zznn & ~this.zzuq.zzsz;
        this.zzuq.zzqa = this.zzuq.zzsg & ~this.zzuq.zztf;
        this.zzuq.zzqa = this.zzuq.zzsc ^ this.zzuq.zzqa;
        this.zzuq.zzqa = this.zzuq.zzrk & ~this.zzuq.zzqa;
        this.zzuq.zztg = this.zzuq.zztf ^ this.zzuq.zztg;
        this.zzuq.zztg = this.zzuq.zzsg | this.zzuq.zztg;
        this.zzuq.zztg = this.zzuq.zzth ^ this.zzuq.zztg;
        this.zzuq.zzqa = this.zzuq.zztg ^ this.zzuq.zzqa;
        this.zzuq.zztg = this.zzuq.zzsz ^ this.zzuq.zzth;
        this.zzuq.zztf = this.zzuq.zztg & this.zzuq.zzsg;
        this.zzuq.zztf = this.zzuq.zznn ^ this.zzuq.zztf;
        this.zzuq.zztf = this.zzuq.zzrk & this.zzuq.zztf;
        this.zzuq.zzqg = this.zzuq.zztg ^ this.zzuq.zzqg;
        this.zzuq.zzqx = this.zzuq.zzsz ^ this.zzuq.zzqx;
        this.zzuq.zztj = this.zzuq.zzqx ^ this.zzuq.zztj;
        this.zzuq.zzqx = this.zzuq.zzth & ~this.zzuq.zzrp;
        this.zzuq.zzqd = this.zzuq.zzqx ^ this.zzuq.zzqd;
        this.zzuq.zzqd = this.zzuq.zzrk & ~this.zzuq.zzqd;
        this.zzuq.zzqd = this.zzuq.zzpj ^ this.zzuq.zzqd;
        this.zzuq.zzpj = this.zzuq.zzth & this.zzuq.zzrp;
        this.zzuq.zzpj = this.zzuq.zzpj & this.zzuq.zzsg;
        this.zzuq.zztf = this.zzuq.zzpj ^ this.zzuq.zztf;
        this.zzuq.zzpj = this.zzuq.zzrk & ~this.zzuq.zzpj;
        this.zzuq.zzqx = this.zzuq.zzrp & ~this.zzuq.zznn;
        this.zzuq.zzoz = this.zzuq.zzqx ^ this.zzuq.zzoz;
        this.zzuq.zzoz = this.zzuq.zzrk & this.zzuq.zzoz;
        this.zzuq.zzoz = this.zzuq.zztj ^ this.zzuq.zzoz;
        this.zzuq.zzqx = this.zzuq.zzth & this.zzuq.zzqx;
        this.zzuq.zzqx = this.zzuq.zzsz ^ this.zzuq.zzqx;
        this.zzuq.zztj = this.zzuq.zzsg | this.zzuq.zzqx;
        this.zzuq.zztj = this.zzuq.zzrk & ~this.zzuq.zztj;
        this.zzuq.zztj = this.zzuq.zzqg ^ this.zzuq.zztj;
        this.zzuq.zzso = this.zzuq.zzqx ^ this.zzuq.zzso;
        this.zzuq.zzso = this.zzuq.zzrk & ~this.zzuq.zzso;
        this.zzuq.zzqx = this.zzuq.zzrp ^ this.zzuq.zznn;
        this.zzuq.zzqb = this.zzuq.zzqx ^ this.zzuq.zzqb;
        this.zzuq.zzrf = this.zzuq.zzqb ^ this.zzuq.zzrf;
        this.zzuq.zzpj = this.zzuq.zzrf ^ this.zzuq.zzpj;
        this.zzuq.zzrf = this.zzuq.zzth & this.zzuq.zzqx;
        this.zzuq.zzrf = this.zzuq.zzsz ^ this.zzuq.zzrf;
        this.zzuq.zzqp = this.zzuq.zzrf ^ this.zzuq.zzqp;
        this.zzuq.zzqp = this.zzuq.zzqp ^ this.zzuq.zzrk;
        this.zzuq.zzqx = this.zzuq.zzth & ~this.zzuq.zzqx;
        this.zzuq.zzqx = this.zzuq.zzqs ^ this.zzuq.zzqx;
        this.zzuq.zzqj = this.zzuq.zzqx ^ this.zzuq.zzqj;
        this.zzuq.zzso = this.zzuq.zzqj ^ this.zzuq.zzso;
        this.zzuq.zzqy = this.zzuq.zzqy & this.zzuq.zzou;
        this.zzuq.zzqy = this.zzuq.zzrm ^ this.zzuq.zzqy;
        // zznh has its new value. The block down to zzti spreads it with zzoj and zzpb into
        // pairwise combinations.
        this.zzuq.zznh = this.zzuq.zzqy ^ this.zzuq.zznh;
        this.zzuq.zzqy = this.zzuq.zznh & ~this.zzuq.zzoj;
        this.zzuq.zzrm = this.zzuq.zzoj | this.zzuq.zznh;
        this.zzuq.zzqj = this.zzuq.zznh ^ this.zzuq.zzpb;
        // zzqx and zzqs both take zzoj | zzqj. zzqs then becomes zzqj ^ that value, which equals
        // zzoj & ~zzqj; with zzoj 1010 and zzqj 0110 that gives 1000.
        this.zzuq.zzqx = this.zzuq.zzoj | this.zzuq.zzqj;
        this.zzuq.zzqs = this.zzuq.zzoj | this.zzuq.zzqj;
        this.zzuq.zzqs = this.zzuq.zzqj ^ this.zzuq.zzqs;
        this.zzuq.zzrf = this.zzuq.zzqj ^ this.zzuq.zzoj;
        this.zzuq.zzqy = this.zzuq.zzqj ^ this.zzuq.zzqy;
        // zzqj is reused for zzpb & ~zznh. Then zzqj & ~zzoj is formed and XORed with zzqj,
        // leaving zzqj & zzoj; with zzqj 0110 and zzoj 0011 that gives 0010.
        this.zzuq.zzqj = this.zzuq.zzpb & ~this.zzuq.zznh;
        this.zzuq.zzsz = this.zzuq.zzqj & ~this.zzuq.zzoj;
        this.zzuq.zzsz = this.zzuq.zzqj ^ this.zzuq.zzsz;
        this.zzuq.zzqb = this.zzuq.zznh & ~this.zzuq.zzpb;
        this.zzuq.zzqg = this.zzuq.zzqb & ~this.zzuq.zzoj;
        // zzpb & ~(zznh & zzpb) is zzpb & ~zznh, so zzsc holds the same bits as zzqj at this
        // point. Each ORed with zzoj and XORed back (zztc, then zzsc below) reduces to zzoj with
        // zzsc's bits removed.
        this.zzuq.zztg = this.zzuq.zznh & this.zzuq.zzpb;
        this.zzuq.zzsc = this.zzuq.zzpb & ~this.zzuq.zztg;
        this.zzuq.zzsr = this.zzuq.zzoj | this.zzuq.zzsc;
        this.zzuq.zzsr = this.zzuq.zztg ^ this.zzuq.zzsr;
        this.zzuq.zztc = this.zzuq.zzoj | this.zzuq.zzsc;
        this.zzuq.zztc = this.zzuq.zzsc ^ this.zzuq.zztc;
        this.zzuq.zzpi = this.zzuq.zzoj | this.zzuq.zzsc;
        this.zzuq.zzpi = this.zzuq.zznh ^ this.zzuq.zzpi;
        this.zzuq.zzqz = this.zzuq.zztg ^ this.zzuq.zzoj;
        this.zzuq.zztn = this.zzuq.zztg & ~this.zzuq.zzoj;
        // zzti is reused for zzpb | zznh once its earlier value has been read by zzsy and zzst.
        // zzsc still holds zzpb & ~zznh when zzoe reads it, and is overwritten only afterwards.
        this.zzuq.zzti = this.zzuq.zzpb | this.zzuq.zznh;
        this.zzuq.zzoe = this.zzuq.zzti & ~this.zzuq.zzoj;
        this.zzuq.zzoe = this.zzuq.zzsc ^ this.zzuq.zzoe;
        this.zzuq.zzsc = this.zzuq.zzoj | this.zzuq.zzti;
        this.zzuq.zzsc = this.zzuq.zzti ^ this.zzuq.zzsc;
        this.zzuq.zzpw = this.zzuq.zzti & ~this.zzuq.zzoj;
        this.zzuq.zzpw = this.zzuq.zztg ^ this.zzuq.zzpw;
        this.zzuq.zztp = this.zzuq.zzti ^ this.zzuq.zztp;
        // (zzpb | zznh) & ~zzpb is zznh & ~zzpb, the same bits that zzqb got earlier; zzte is then
        // ORed with zzoj and merged into zzrv and zzte.
        this.zzuq.zzte = this.zzuq.zzti & ~this.zzuq.zzpb;
        this.zzuq.zzrv = this.zzuq.zzoj | this.zzuq.zzte;
        this.zzuq.zzrv = this.zzuq.zzpb ^ this.zzuq.zzrv;
        this.zzuq.zzte = this.zzuq.zzoj | this.zzuq.zzte;
        this.zzuq.zzte = this.zzuq.zzqb ^ this.zzuq.zzte;
        this.zzuq.zzqx = this.zzuq.zzti ^ this.zzuq.zzqx;
        this.zzuq.zzqb = this.zzuq.zznh & ~this.zzuq.zzoj;
        this.zzuq.zzqb = this.zzuq.zzti ^ this.zzuq.zzqb;
        // zzti becomes zzqj ^ (zznh & ~zzoj) only after zzqb has read zzti's OR value, so this
        // must stay the last step of the block.
        this.zzuq.zzti = this.zzuq.zznh & ~this.zzuq.zzoj;
        this.zzuq.zzti = this.zzuq.zzqj ^ this.zzuq.zzti;
        // zznz takes its second update of the call here; the zznz reads in the upper blocks all
        // saw the value set near the top.
        this.zzuq.zztd = this.zzuq.zzou & this.zzuq.zztd;
        this.zzuq.zztd = this.zzuq.zzsu ^ this.zzuq.zztd;
        this.zzuq.zznz = this.zzuq.zztd ^ this.zzuq.zznz;
        this.zzuq.zzqf = this.zzuq.zzou & ~this.zzuq.zzqf;
        this.zzuq.zzqf = this.zzuq.zzqm ^ this.zzuq.zzqf;
        this.zzuq.zzrn = this.zzuq.zzqf ^ this.zzuq.zzrn;
        // zzrn has its new value. zzrn & ~(zzrn & ~zzsg) is zzrn & zzsg, so zzqm and zztd hold the
        // same bits; with zzrn 1100 and zzsg 1010 both are 1000.
        this.zzuq.zzqf = this.zzuq.zzrn & ~this.zzuq.zzsg;
        this.zzuq.zzqm = this.zzuq.zzrn & ~this.zzuq.zzqf;
        this.zzuq.zztd = this.zzuq.zzrn & this.zzuq.zzsg;
        // (zzsg & ~zzrn) | zzrn is zzsg | zzrn, so zzqj and zzpu get the same bits.
        this.zzuq.zzsu = this.zzuq.zzsg & ~this.zzuq.zzrn;
        this.zzuq.zzqj = this.zzuq.zzsu | this.zzuq.zzrn;
        this.zzuq.zzpu = this.zzuq.zzsg | this.zzuq.zzrn;
        this.zzuq.zzsl = this.zzuq.zzqn & this.zzuq.zzrn;
        // zzqu's old value is read one last time here, then the field is reused for the chain that
        // ends in zznc.
        this.zzuq.zzqu = this.zzuq.zznf & ~this.zzuq.zzqu;
        this.zzuq.zzqu = this.zzuq.zzsf ^ this.zzuq.zzqu;
        this.zzuq.zzqu = this.zzuq.zzor & ~this.zzuq.zzqu;
        this.zzuq.zzqu = this.zzuq.zzqw ^ this.zzuq.zzqu;
        this.zzuq.zzqu = this.zzuq.zzph & this.zzuq.zzqu;
        this.zzuq.zzqu = this.zzuq.zzps ^ this.zzuq.zzqu;
        this.zzuq.zznc = this.zzuq.zzqu ^ this.zzuq.zznc;
        // zznc has its new value. The next three groups each OR it into a field from the oo block,
        // and the results are combined with zzpm into zzrt.
        this.zzuq.zzpv = this.zzuq.zznc | this.zzuq.zzpv;
        this.zzuq.zzpv = this.zzuq.zzpr ^ this.zzuq.zzpv;
        this.zzuq.zzpq = this.zzuq.zznc | this.zzuq.zzpq;
        this.zzuq.zzpq = this.zzuq.zzst ^ this.zzuq.zzpq;
        this.zzuq.zzsa = this.zzuq.zzsa & ~this.zzuq.zznc;
        this.zzuq.zzsa = this.zzuq.zzsy ^ this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzsa & this.zzuq.zzpm;
        this.zzuq.zzot = this.zzuq.zznc | this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zztl ^ this.zzuq.zzot;
        this.zzuq.zzsa = this.zzuq.zzot ^ this.zzuq.zzsa;
        this.zzuq.zzrt = this.zzuq.zzsa ^ this.zzuq.zzrt;
        // zzsa = zznc & ~zzoi, so zzoi | zzsa is zzoi | zznc, the same bits as zztk a few lines
        // down. zzot then keeps zzns & (zzoi | zznc), XORed with zznc.
        this.zzuq.zzsa = this.zzuq.zznc & ~this.zzuq.zzoi;
        this.zzuq.zzot = this.zzuq.zzoi | this.zzuq.zzsa;
        this.zzuq.zzot = this.zzuq.zzns & this.zzuq.zzot;
        this.zzuq.zzot = this.zzuq.zznc ^ this.zzuq.zzot;
        this.zzuq.zzra = this.zzuq.zzot ^ this.zzuq.zzra;
        this.zzuq.zzra = this.zzuq.zzoa & this.zzuq.zzra;
        this.zzuq.zztl = this.zzuq.zzns & this.zzuq.zzsa;
        this.zzuq.zzsy = this.zzuq.zznk & ~this.zzuq.zzsa;
        this.zzuq.zzst = this.zzuq.zzns & this.zzuq.zzsa;
        this.zzuq.zzst = this.zzuq.zzsa ^ this.zzuq.zzst;
        this.zzuq.zzrq = this.zzuq.zzrq & ~this.zzuq.zznc;
        this.zzuq.zzrq = this.zzuq.zztk ^ this.zzuq.zzrq;
        this.zzuq.zzrq = this.zzuq.zzpm & ~this.zzuq.zzrq;
        this.zzuq.zztk = this.zzuq.zznc | this.zzuq.zzoi;
        this.zzuq.zzsa = this.zzuq.zzns & ~this.zzuq.zztk;
        this.zzuq.zztm = this.zzuq.zzsa ^ this.zzuq.zztm;
        this.zzuq.zzqq = this.zzuq.zztm ^ this.zzuq.zzqq;
        this.zzuq.zzqq = this.zzuq.zzpm & ~this.zzuq.zzqq;
        this.zzuq.zzsq = this.zzuq.zztk ^ this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zznk & ~this.zzuq.zzsq;
        this.zzuq.zztk = this.zzuq.zztk ^ this.zzuq.zzns;
        this.zzuq.zztk = this.zzuq.zznk & ~this.zzuq.zztk;
        // zzoi & ~(zzoi & ~zznc) is zzoi & zznc. With zzoi 1100 and zznc 1010 that gives 1000,
        // which is then XORed into zzqk.
        this.zzuq.zztm = this.zzuq.zzoi & ~this.zzuq.zznc;
        this.zzuq.zzpr = this.zzuq.zzoi & ~this.zzuq.zztm;
        this.zzuq.zzqk = this.zzuq.zzpr ^ this.zzuq.zzqk;
        this.zzuq.zzqu = this.zzuq.zzns & this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zztm ^ this.zzuq.zzns;
        // zzps reads zztm & ~zznk before zztm is narrowed the same way; the narrowed copy then
        // takes zzsa and is masked by zzoa.
        this.zzuq.zzps = this.zzuq.zztm & ~this.zzuq.zznk;
        this.zzuq.zzps = this.zzuq.zzoa & ~this.zzuq.zzps;
        this.zzuq.zzsy = this.zzuq.zztm ^ this.zzuq.zzsy;
        this.zzuq.zztm = this.zzuq.zztm & ~this.zzuq.zznk;
        this.zzuq.zztm = this.zzuq.zzsa ^ this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zzoa & this.zzuq.zztm;
        // zznc ^ (zzns & zznc) leaves zznc & ~zzns; with zznc 1010 and zzns 0110 that gives 1000.
        this.zzuq.zzph = this.zzuq.zzns & this.zzuq.zznc;
        this.zzuq.zzph = this.zzuq.zznc ^ this.zzuq.zzph;
        this.zzuq.zzqw = this.zzuq.zznc ^ this.zzuq.zzoi;
        // zzot here is still the value built from zzns and zzoi | zznc, so zzsf ends as that value
        // XORed with zznk & (zznc ^ zzoi ^ zzns).
        this.zzuq.zzsf = this.zzuq.zzqw ^ this.zzuq.zzns;
        this.zzuq.zzsf = this.zzuq.zzsf & this.zzuq.zznk;
        this.zzuq.zzsf = this.zzuq.zzot ^ this.zzuq.zzsf;
    }

    /**
     * Delegates to the private constructor, so an instance built this way acts on the given zzcp
     * the same way.
     */
    zzcy(zzcp roundState, byte unused) {
        this(roundState);
    }
}
