/*
 * Advances a shared zzcp state by running one fixed Boolean circuit over its integer fields in
 * place. zzda holds only a reference to that state, and its zza method performs one straight-line
 * run of assignments. Each assignment combines two fields with XOR, AND, OR or AND-NOT and stores
 * the result back into a field of the same object. Every operator is bitwise, so each bit position
 * is computed on its own, as if the same circuit ran on every bit in parallel. Fields act both as
 * long-lived values updated by XOR and as overwritten scratch slots, so statement order is the
 * data flow.
 */
package com.google.android.gms.internal.ads;

/**
 * A zzcr implementation with no state of its own beyond the zzcp reference. Any result of zza
 * exists only as changed fields of that object, and zza returns nothing. Two zzda instances built
 * on the same zzcp therefore act on one shared set of values, and a call through either one
 * changes what the other sees.
 */
final class zzda implements zzcr {
    /**
     * Holds the state object passed in at construction and is never reassigned. Every read and
     * write in zza goes through it. A null state is not rejected here, so the first statement of
     * zza would throw NullPointerException when it dereferences this field.
     */
    private final zzcp zzuq;

    /**
     * Stores the given state reference as is and does no work or validation of its own. Other
     * classes reach it only through the package-visible constructor further down, which delegates
     * here.
     */
    private zzda(zzcp state) {
        this.zzuq = state;
    }

    // Mixes the bit planes of the shared state in place; the arrays are not read.
    @Override
    public final void zza(byte[] first, byte[] second) {
        // Starts the circuit. The method has no branches, loops or calls, so every invocation
        // executes every assignment once and in the same order, whatever the field values are. The
        // fields must be int or long: ~ and plain assignment of the result compile for no other
        // primitive field type without a cast. For those types the bitwise operators cannot
        // overflow or throw. Reordering any two statements that share a field changes the result.
        this.zzuq.zzqh = this.zzuq.zzqf ^ this.zzuq.zzqh;
        // The pattern x & ~y keeps the bits of x where y is 0. For example, with zztk = 0b1100 and
        // the zzqh from the previous step = 0b1010, ~zzqh ends in 0101, so the result is 0b0100.
        // Only the bit that is set in zztk and clear in zzqh survives.
        this.zzuq.zzqh = this.zzuq.zztk & (~this.zzuq.zzqh);
        this.zzuq.zzqh = this.zzuq.zzsm ^ this.zzuq.zzqh;
        // zzoh is folded with the value just built in zzqh, rather than overwritten. Because XOR
        // is reversible, the previous zzoh can be recovered only by XORing the same value again.
        // Every later read of zzoh in this method sees the folded value, not the one zzoh held on
        // entry.
        this.zzuq.zzoh = this.zzuq.zzqh ^ this.zzuq.zzoh;
        // zzqh is reused as scratch here. Its previous content was consumed by the fold into zzoh
        // one step earlier, so overwriting it now loses nothing still needed. Moving this line
        // above that fold would feed the wrong value into zzoh.
        this.zzuq.zzqh = this.zzuq.zznr | this.zzuq.zzoh;
        // zzsm was read once above, while zzqh was being built, and only then is replaced by zzpn
        // | zzoh. Swapping this assignment above that read would change zzqh and, through it,
        // zzoh.
        this.zzuq.zzsm = this.zzuq.zzpn | this.zzuq.zzoh;
        // zzqf was read in the very first step and is now free to hold zzoh & zzpn. For example,
        // zzoh = 0b0110 and zzpn = 0b0011 give 0b0010. The same register receives different
        // meanings at different points, so its role must be checked at the exact position where it
        // is read.
        this.zzuq.zzqf = this.zzuq.zzoh & this.zzuq.zzpn;
        this.zzuq.zznu = this.zzuq.zzop & this.zzuq.zzqf;
        // zztb becomes the XOR of zzpn and the updated zzoh. The next few steps split it by zzop
        // into three parts: zzop & ~zztb, zzop & zztb, and zztb ^ zzop. Each part then feeds a
        // different chain further down.
        this.zzuq.zztb = this.zzuq.zzpn ^ this.zzuq.zzoh;
        this.zzuq.zzsz = this.zzuq.zzop & (~this.zzuq.zztb);
        this.zzuq.zzsz = this.zzuq.zzsm ^ this.zzuq.zzsz;
        this.zzuq.zzoy = this.zzuq.zzop & this.zzuq.zztb;
        this.zzuq.zzoy = this.zzuq.zztb ^ this.zzuq.zzoy;
        this.zzuq.zztg = this.zzuq.zzop & (~this.zzuq.zztb);
        this.zzuq.zzqt = this.zzuq.zztb ^ this.zzuq.zzop;
        this.zzuq.zzpi = this.zzuq.zzop & (~this.zzuq.zzoh);
        this.zzuq.zzty = this.zzuq.zzop & this.zzuq.zzoh;
        // zzty is built from the zzsm set to zzpn | zzoh a few steps earlier. The following step
        // overwrites zzsm again, so this read has to stay above it.
        this.zzuq.zzty = this.zzuq.zzsm ^ this.zzuq.zzty;
        this.zzuq.zzsm = this.zzuq.zzop & this.zzuq.zzoh;
        this.zzuq.zzsm = this.zzuq.zzqf ^ this.zzuq.zzsm;
        // zzqf is overwritten a second time, now as zzoh & zznr. Its earlier value zzoh & zzpn was
        // already consumed by zznu and the second zzsm, so nothing still reads the old one.
        this.zzuq.zzqf = this.zzuq.zzoh & this.zzuq.zznr;
        // zztz starts as the bits of zzpn outside zzoh. Three steps later it is widened with zzoh
        // into zzub, and further on it is masked again by zzop. The later zztz = zzop & ~zztz
        // reads this value, so intervening writes to zztz would break that step.
        this.zzuq.zztz = this.zzuq.zzpn & (~this.zzuq.zzoh);
        this.zzuq.zzua = this.zzuq.zzop & (~this.zzuq.zztz);
        this.zzuq.zzub = this.zzuq.zztz | this.zzuq.zzoh;
        this.zzuq.zzuc = this.zzuq.zzop & this.zzuq.zzub;
        this.zzuq.zzuc = this.zzuq.zztz ^ this.zzuq.zzuc;
        // zzst is updated by XOR with zzub, so bits it carried on entry still affect the result.
        // By contrast zzub is itself rewritten right after this, first as zzop & zzub and then
        // XORed with zztb.
        this.zzuq.zzst = this.zzuq.zzub ^ this.zzuq.zzst;
        this.zzuq.zzub = this.zzuq.zzop & this.zzuq.zzub;
        this.zzuq.zzub = this.zzuq.zztb ^ this.zzuq.zzub;
        this.zzuq.zztz = this.zzuq.zzop & (~this.zzuq.zztz);
        this.zzuq.zztb = this.zzuq.zzop & this.zzuq.zzoh;
        this.zzuq.zztb = this.zzuq.zzpn ^ this.zzuq.zztb;
        this.zzuq.zzud = this.zzuq.zzop & (~this.zzuq.zzoh);
        // zzue holds the bits of the updated zzoh that are clear in zzpn. The next steps derive
        // zzuf, zzud, zzug and zzuh from it, and it is read again near the end of the zzpf block,
        // so it has to keep this value until then.
        this.zzuq.zzue = this.zzuq.zzoh & (~this.zzuq.zzpn);
        this.zzuq.zzuf = this.zzuq.zzoh & (~this.zzuq.zzue);
        this.zzuq.zzua = this.zzuq.zzuf ^ this.zzuq.zzua;
        // zzqj is one of the fields XOR-folded in place. It takes the intermediate zzuf (zzoh &
        // ~zzue) before zzuf is recomputed on the next line. Swapping these two lines would fold
        // the wrong value.
        this.zzuq.zzqj = this.zzuq.zzuf ^ this.zzuq.zzqj;
        this.zzuq.zzuf = this.zzuq.zzop & (~this.zzuq.zzue);
        this.zzuq.zzuf = this.zzuq.zzue ^ this.zzuq.zzuf;
        this.zzuq.zzud = this.zzuq.zzue ^ this.zzuq.zzud;
        this.zzuq.zzug = this.zzuq.zzop & (~this.zzuq.zzue);
        this.zzuq.zzug = this.zzuq.zzoh ^ this.zzuq.zzug;
        this.zzuq.zzuh = this.zzuq.zzue ^ this.zzuq.zzop;
        // Starts a second strand. It folds zzoa into zzsr, then gates zzsr through zzsv, zzpm,
        // zzoq and zztq. The result flows into zzrf and then into zzon, so zzon here depends on
        // the value zzoa had on entry.
        this.zzuq.zzsr = this.zzuq.zzoa ^ this.zzuq.zzsr;
        this.zzuq.zzui = this.zzuq.zzsr & this.zzuq.zzsv;
        this.zzuq.zzui = this.zzuq.zzpm ^ this.zzuq.zzui;
        // AND-NOT with zzoq keeps only the bits where zzoq is 1 and the current zzui is 0. For
        // example, zzoq = 0b1111 and zzui = 0b0101 give 0b1010, so this step both inverts and
        // masks.
        this.zzuq.zzui = this.zzuq.zzoq & (~this.zzuq.zzui);
        this.zzuq.zzui = this.zzuq.zztq ^ this.zzuq.zzui;
        this.zzuq.zzrf = this.zzuq.zzui ^ this.zzuq.zzrf;
        this.zzuq.zzon = this.zzuq.zzrf ^ this.zzuq.zzon;
        this.zzuq.zzrs = this.zzuq.zzsr ^ this.zzuq.zzrs;
        this.zzuq.zzrs = this.zzuq.zzoq & (~this.zzuq.zzrs);
        this.zzuq.zzrs = this.zzuq.zzqb ^ this.zzuq.zzrs;
        // zzrs ends as a masked combination of zzsr, zzoq and zzqb, with every bit that is set in
        // zzoi cleared. It is then XORed with the updated zzrb and folded into zzqn, so zzqn picks
        // up contributions from both zzob and zzrs.
        this.zzuq.zzrs = this.zzuq.zzrs & (~this.zzuq.zzoi);
        this.zzuq.zzob = this.zzuq.zzsr ^ this.zzuq.zzob;
        this.zzuq.zzrb = this.zzuq.zzob ^ this.zzuq.zzrb;
        this.zzuq.zzrs = this.zzuq.zzrb ^ this.zzuq.zzrs;
        this.zzuq.zzqn = this.zzuq.zzrs ^ this.zzuq.zzqn;
        // zznc is cleared wherever zzsb has a 1, in place. This masked zznc feeds zztp here and is
        // read again much later to start the zzpv and zzrm chain. That chain therefore uses zznc
        // as it stood after this step.
        this.zzuq.zznc = this.zzuq.zznc & (~this.zzuq.zzsb);
        this.zzuq.zztp = this.zzuq.zznc ^ this.zzuq.zztp;
        this.zzuq.zzrh = this.zzuq.zztp ^ this.zzuq.zzrh;
        this.zzuq.zzrh = this.zzuq.zzpz & (~this.zzuq.zzrh);
        this.zzuq.zzrh = this.zzuq.zzns ^ this.zzuq.zzrh;
        // zzos is folded with a value built from zztp, zzrh, zzpz and zzns. Roughly the next sixty
        // statements gate their inputs by zzos with & or & ~, so each of them sees this updated
        // zzos. zzos is folded a second time much later in the method.
        this.zzuq.zzos = this.zzuq.zzrh ^ this.zzuq.zzos;
        // zzrh is reused as soon as its previous value has gone into zzos. From here on it holds
        // zzsy ^ zzos, which the zztm chain reads later.
        this.zzuq.zzrh = this.zzuq.zzsy ^ this.zzuq.zzos;
        this.zzuq.zzqe = this.zzuq.zzos & (~this.zzuq.zzqe);
        this.zzuq.zzsn = this.zzuq.zzos & this.zzuq.zzsn;
        this.zzuq.zzsn = this.zzuq.zzsx ^ this.zzuq.zzsn;
        this.zzuq.zzsn = this.zzuq.zzoc & (~this.zzuq.zzsn);
        this.zzuq.zzsx = this.zzuq.zzos & (~this.zzuq.zzok);
        this.zzuq.zzsx = this.zzuq.zznp ^ this.zzuq.zzsx;
        this.zzuq.zzsx = this.zzuq.zzoc & this.zzuq.zzsx;
        // zznp and zzpa combine through zzos. The result is XORed with zzpj and kept in zznp until
        // the zzri chain reads it. Overwriting zznp in between would change zzri, zzsx and,
        // through them, zzox.
        this.zzuq.zznp = this.zzuq.zzos & this.zzuq.zzpa;
        this.zzuq.zznp = this.zzuq.zzpj ^ this.zzuq.zznp;
        this.zzuq.zzsq = this.zzuq.zzos & this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzoc & this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzqe ^ this.zzuq.zzsq;
        // OR with zzrw forces a 1 wherever zzrw is set. For example, zzrw = 0b1000 and the current
        // zzsq = 0b0011 give 0b1011. The same pattern recurs for zztl and zzsx, so bits set in
        // zzrw dominate those intermediates.
        this.zzuq.zzsq = this.zzuq.zzrw | this.zzuq.zzsq;
        this.zzuq.zzqc = this.zzuq.zzos & this.zzuq.zzqc;
        this.zzuq.zzqc = this.zzuq.zzsk ^ this.zzuq.zzqc;
        this.zzuq.zzod = this.zzuq.zzos & this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzoc & (~this.zzuq.zzod);
        this.zzuq.zztl = this.zzuq.zzos & (~this.zzuq.zztl);
        this.zzuq.zztl = this.zzuq.zzsy ^ this.zzuq.zztl;
        this.zzuq.zztl = this.zzuq.zzoc & (~this.zzuq.zztl);
        this.zzuq.zztl = this.zzuq.zzqc ^ this.zzuq.zztl;
        this.zzuq.zztl = this.zzuq.zzrw | this.zzuq.zztl;
        this.zzuq.zzpc = this.zzuq.zzos & (~this.zzuq.zzpc);
        this.zzuq.zzpc = this.zzuq.zzsj ^ this.zzuq.zzpc;
        this.zzuq.zzsn = this.zzuq.zzpc ^ this.zzuq.zzsn;
        this.zzuq.zztl = this.zzuq.zzsn ^ this.zzuq.zztl;
        // zznj is folded with zztl, which collects the zzsn, zzpc and zzqc strands gated by zzoc
        // and zzrw. The next statements read zznj together with zzon.
        this.zzuq.zznj = this.zzuq.zztl ^ this.zzuq.zznj;
        this.zzuq.zzqf = this.zzuq.zznj & (~this.zzuq.zzqf);
        // These lines expand zznj and zzon into the pieces of their truth table. For example, with
        // zzon = 0b1100 and zznj = 0b1010, zztl = nj & ~on = 0b0010 and zzsn = on | nj = 0b1110.
        // zzpc = zzsn & ~on = 0b0010, zzsj = nj & on = 0b1000, and zzqc = on & ~nj = 0b0100.
        this.zzuq.zztl = this.zzuq.zznj & (~this.zzuq.zzon);
        this.zzuq.zzsn = this.zzuq.zzon | this.zzuq.zznj;
        this.zzuq.zzpc = this.zzuq.zzsn & (~this.zzuq.zzon);
        this.zzuq.zzsj = this.zzuq.zznj & this.zzuq.zzon;
        this.zzuq.zzqc = this.zzuq.zzon & (~this.zzuq.zznj);
        this.zzuq.zzqd = this.zzuq.zzos & this.zzuq.zzqd;
        this.zzuq.zzqd = this.zzuq.zzre ^ this.zzuq.zzqd;
        this.zzuq.zzsx = this.zzuq.zzqd ^ this.zzuq.zzsx;
        this.zzuq.zzsx = this.zzuq.zzrw | this.zzuq.zzsx;
        // zzri first takes zzos & ~zzri, using its own entry value. It is then mixed with zzro,
        // gated by zzoc, and combined with zznp. Its final value goes into zzsx, which is folded
        // into zzox.
        this.zzuq.zzri = this.zzuq.zzos & (~this.zzuq.zzri);
        this.zzuq.zzri = this.zzuq.zzro ^ this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zzoc & this.zzuq.zzri;
        this.zzuq.zzri = this.zzuq.zznp ^ this.zzuq.zzri;
        this.zzuq.zzsx = this.zzuq.zzri ^ this.zzuq.zzsx;
        this.zzuq.zzox = this.zzuq.zzsx ^ this.zzuq.zzox;
        // zzqj is masked by the freshly folded zzox. It keeps only bits where zzox is 1 and the
        // folded zzqj is 0, and it is folded again later from zztz once zzpf is known.
        this.zzuq.zzqj = this.zzuq.zzox & (~this.zzuq.zzqj);
        this.zzuq.zztm = this.zzuq.zzos & this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zzol ^ this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zzoc & this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zzrh ^ this.zzuq.zztm;
        this.zzuq.zzso = this.zzuq.zzos & (~this.zzuq.zzso);
        this.zzuq.zzso = this.zzuq.zzrq ^ this.zzuq.zzso;
        this.zzuq.zzpx = this.zzuq.zzos & (~this.zzuq.zzpx);
        this.zzuq.zzpx = this.zzuq.zzpt ^ this.zzuq.zzpx;
        this.zzuq.zzpx = this.zzuq.zzoc & (~this.zzuq.zzpx);
        this.zzuq.zzpx = this.zzuq.zzso ^ this.zzuq.zzpx;
        this.zzuq.zzpx = this.zzuq.zzpx & (~this.zzuq.zzrw);
        this.zzuq.zzpx = this.zzuq.zztm ^ this.zzuq.zzpx;
        // zzth is folded from the zztm and zzpx strands. It is then ORed with zzsg into zzpx and
        // later reused as a gate throughout the zzrp section, so it must be final before that
        // section starts.
        this.zzuq.zzth = this.zzuq.zzpx ^ this.zzuq.zzth;
        this.zzuq.zzpx = this.zzuq.zzth | this.zzuq.zzsg;
        this.zzuq.zznf = this.zzuq.zznf & (~this.zzuq.zzos);
        this.zzuq.zznf = this.zzuq.zzsk ^ this.zzuq.zznf;
        this.zzuq.zzod = this.zzuq.zznf ^ this.zzuq.zzod;
        this.zzuq.zzsq = this.zzuq.zzod ^ this.zzuq.zzsq;
        // zznx is folded with zzsq, which combines zzod and zznf. Both of those were built from
        // zzos and zzoc earlier, so zznx depends on the zzos of the first fold. zznx is read again
        // only in the zzof section.
        this.zzuq.zznx = this.zzuq.zzsq ^ this.zzuq.zznx;
        // zznv is cleared where zznc is set, then masked by zzrp and XORed with zzsd. The result
        // reaches zzoo through zzsa, so the value of zzrp on entry matters here as well.
        this.zzuq.zznv = this.zzuq.zznv & (~this.zzuq.zznc);
        this.zzuq.zznv = this.zzuq.zzrp & (~this.zzuq.zznv);
        this.zzuq.zznv = this.zzuq.zzsd ^ this.zzuq.zznv;
        this.zzuq.zzsa = this.zzuq.zznv ^ this.zzuq.zzsa;
        // zzoo is folded here and then drives most of the next hundred statements. They combine
        // zzoo with zztk, zzog, zzot, zzpq, zzpe and similar fields. zzoo is folded again near the
        // end, so reads after that second fold see a different value.
        this.zzuq.zzoo = this.zzuq.zzsa ^ this.zzuq.zzoo;
        this.zzuq.zzsa = this.zzuq.zzoo & (~this.zzuq.zzpq);
        this.zzuq.zzsa = this.zzuq.zzot ^ this.zzuq.zzsa;
        // zzsa is split into zzsa & ~zzpe, kept in zznv, and zzpe | zzsa, kept back in zzsa. The
        // order matters: the second line overwrites the input of the first.
        this.zzuq.zznv = this.zzuq.zzsa & (~this.zzuq.zzpe);
        this.zzuq.zzsa = this.zzuq.zzpe | this.zzuq.zzsa;
        this.zzuq.zzsd = this.zzuq.zztd ^ this.zzuq.zzoo;
        this.zzuq.zzsq = this.zzuq.zzsd & (~this.zzuq.zzpe);
        this.zzuq.zzrj = this.zzuq.zzsd ^ this.zzuq.zzrj;
        this.zzuq.zzod = this.zzuq.zzrx ^ this.zzuq.zzoo;
        this.zzuq.zzod = this.zzuq.zzod & (~this.zzuq.zzpe);
        this.zzuq.zznf = this.zzuq.zzoo & this.zzuq.zztk;
        this.zzuq.zznf = this.zzuq.zzot ^ this.zzuq.zznf;
        // zzqm is ORed with zzoo in place and then XORed with zznt. The following zznt assignment
        // overwrites zznt, but only after this read, and the result is read back when zzsw is
        // finished.
        this.zzuq.zzqm = this.zzuq.zzqm | this.zzuq.zzoo;
        this.zzuq.zzqm = this.zzuq.zznt ^ this.zzuq.zzqm;
        this.zzuq.zzsp = this.zzuq.zzoo | this.zzuq.zzsp;
        this.zzuq.zzsp = this.zzuq.zzrc ^ this.zzuq.zzsp;
        this.zzuq.zzsp = this.zzuq.zzse | this.zzuq.zzsp;
        this.zzuq.zzrc = this.zzuq.zzph ^ this.zzuq.zzoo;
        this.zzuq.zzqy = this.zzuq.zzrc ^ this.zzuq.zzqy;
        this.zzuq.zzrc = this.zzuq.zzoo & (~this.zzuq.zztk);
        this.zzuq.zzrc = this.zzuq.zztd ^ this.zzuq.zzrc;
        this.zzuq.zzqo = this.zzuq.zzqo | this.zzuq.zzoo;
        this.zzuq.zzqo = this.zzuq.zzqu ^ this.zzuq.zzqo;
        this.zzuq.zznt = this.zzuq.zzps | this.zzuq.zzoo;
        this.zzuq.zznt = this.zzuq.zzse | this.zzuq.zznt;
        this.zzuq.zzsk = this.zzuq.zzoo & this.zzuq.zzot;
        this.zzuq.zztm = this.zzuq.zzsk & (~this.zzuq.zzpe);
        this.zzuq.zzso = this.zzuq.zzoo & this.zzuq.zzog;
        this.zzuq.zzso = this.zzuq.zzog ^ this.zzuq.zzso;
        this.zzuq.zzsq = this.zzuq.zzso ^ this.zzuq.zzsq;
        this.zzuq.zzso = this.zzuq.zzoo & (~this.zzuq.zzqp);
        this.zzuq.zzso = this.zzuq.zzot ^ this.zzuq.zzso;
        this.zzuq.zznv = this.zzuq.zzso ^ this.zzuq.zznv;
        this.zzuq.zznv = this.zzuq.zzqa | this.zzuq.zznv;
        this.zzuq.zzss = this.zzuq.zzoo & this.zzuq.zzss;
        this.zzuq.zzss = this.zzuq.zzry ^ this.zzuq.zzss;
        this.zzuq.zzso = this.zzuq.zzsf & (~this.zzuq.zzoo);
        this.zzuq.zzso = this.zzuq.zzqq ^ this.zzuq.zzso;
        this.zzuq.zzso = this.zzuq.zzso & (~this.zzuq.zzse);
        this.zzuq.zzso = this.zzuq.zzrl ^ this.zzuq.zzso;
        this.zzuq.zzso = this.zzuq.zzpg & (~this.zzuq.zzso);
        this.zzuq.zzso = this.zzuq.zzqy ^ this.zzuq.zzso;
        // zzrk is folded with zzso, which mixes zzsf, zzqq, zzse, zzrl, zzpg and zzqy. zzrk is
        // later used as a gate in the zzrp section and in the zzrn section, with both & and & ~.
        this.zzuq.zzrk = this.zzuq.zzso ^ this.zzuq.zzrk;
        this.zzuq.zzso = this.zzuq.zzoo & this.zzuq.zzog;
        this.zzuq.zzso = this.zzuq.zzso & (~this.zzuq.zzpe);
        this.zzuq.zzqy = this.zzuq.zzoo & (~this.zzuq.zzog);
        this.zzuq.zzqy = this.zzuq.zzot ^ this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzqy & (~this.zzuq.zzpe);
        this.zzuq.zzqy = this.zzuq.zzrc ^ this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzqy & (~this.zzuq.zzqa);
        this.zzuq.zzqy = this.zzuq.zznf ^ this.zzuq.zzqy;
        // ORing with zzow forces 1s where zzow is set. zzqy keeps that value until it is combined
        // into zznl further down, and the zzod, zzqp and zzph chains end the same way.
        this.zzuq.zzqy = this.zzuq.zzow | this.zzuq.zzqy;
        this.zzuq.zznf = this.zzuq.zzoo & this.zzuq.zzry;
        this.zzuq.zznt = this.zzuq.zznf ^ this.zzuq.zznt;
        this.zzuq.zznt = this.zzuq.zzpg & this.zzuq.zznt;
        this.zzuq.zznf = this.zzuq.zzoo & (~this.zzuq.zztk);
        this.zzuq.zznf = this.zzuq.zzsl ^ this.zzuq.zznf;
        this.zzuq.zzrc = this.zzuq.zzpe | this.zzuq.zznf;
        this.zzuq.zzso = this.zzuq.zznf ^ this.zzuq.zzso;
        this.zzuq.zzsw = this.zzuq.zzsw | this.zzuq.zzoo;
        this.zzuq.zzsw = this.zzuq.zzql ^ this.zzuq.zzsw;
        this.zzuq.zzsw = this.zzuq.zzsw & (~this.zzuq.zzse);
        this.zzuq.zzsw = this.zzuq.zzqm ^ this.zzuq.zzsw;
        this.zzuq.zzqm = this.zzuq.zzoo & this.zzuq.zztk;
        this.zzuq.zzqm = this.zzuq.zzsl ^ this.zzuq.zzqm;
        this.zzuq.zzod = this.zzuq.zzqm ^ this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzqa | this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzsq ^ this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzod | this.zzuq.zzow;
        this.zzuq.zzsq = this.zzuq.zzoo & this.zzuq.zztd;
        this.zzuq.zzsq = this.zzuq.zzsl ^ this.zzuq.zzsq;
        this.zzuq.zzpp = this.zzuq.zzoo & this.zzuq.zzpp;
        this.zzuq.zzpp = this.zzuq.zzpu ^ this.zzuq.zzpp;
        this.zzuq.zzsp = this.zzuq.zzpp ^ this.zzuq.zzsp;
        this.zzuq.zzpp = this.zzuq.zzoo & (~this.zzuq.zzsl);
        this.zzuq.zzpp = this.zzuq.zztd ^ this.zzuq.zzpp;
        this.zzuq.zzsu = this.zzuq.zzpp ^ this.zzuq.zzsu;
        this.zzuq.zztm = this.zzuq.zzpp ^ this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zztm & (~this.zzuq.zzqa);
        this.zzuq.zzph = this.zzuq.zzph | this.zzuq.zzoo;
        this.zzuq.zzph = this.zzuq.zzpu ^ this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzse | this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzqo ^ this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzpg & this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzsp ^ this.zzuq.zzph;
        // zzpb receives its only fold in this method. The value comes from zzph, which combines
        // zzpu, zzse, zzqo, zzpg and zzsp, all derived from zzoo.
        this.zzuq.zzpb = this.zzuq.zzph ^ this.zzuq.zzpb;
        this.zzuq.zzph = this.zzuq.zzoo & this.zzuq.zzog;
        this.zzuq.zzph = this.zzuq.zzqp ^ this.zzuq.zzph;
        this.zzuq.zzqp = this.zzuq.zzpe & (~this.zzuq.zzph);
        this.zzuq.zzqp = this.zzuq.zzpp ^ this.zzuq.zzqp;
        this.zzuq.zzqp = this.zzuq.zzqp & (~this.zzuq.zzqa);
        this.zzuq.zzqp = this.zzuq.zzso ^ this.zzuq.zzqp;
        this.zzuq.zzqp = this.zzuq.zzow | this.zzuq.zzqp;
        this.zzuq.zzph = this.zzuq.zzpe | this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzsk ^ this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzqa | this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzsu ^ this.zzuq.zzph;
        this.zzuq.zzph = this.zzuq.zzph & (~this.zzuq.zzow);
        this.zzuq.zzsu = this.zzuq.zzoo & (~this.zzuq.zzpq);
        this.zzuq.zzsu = this.zzuq.zzpe | this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzsq ^ this.zzuq.zzsu;
        this.zzuq.zznv = this.zzuq.zzsu ^ this.zzuq.zznv;
        this.zzuq.zzqy = this.zzuq.zznv ^ this.zzuq.zzqy;
        // zznl is folded from zzqy, which gathers zznv and zzsu. zznl and zzsg then define zzqy,
        // zzsu, zzsk and zzso for the zzqn gate just below, and zznl is read again when zzrn is
        // expanded.
        this.zzuq.zznl = this.zzuq.zzqy ^ this.zzuq.zznl;
        this.zzuq.zzqy = this.zzuq.zznl ^ this.zzuq.zzsg;
        this.zzuq.zznv = this.zzuq.zzqy & (~this.zzuq.zzpn);
        this.zzuq.zzsu = this.zzuq.zzsg & (~this.zzuq.zznl);
        this.zzuq.zzsq = this.zzuq.zzsu & this.zzuq.zzpn;
        this.zzuq.zzsk = this.zzuq.zzsg & (~this.zzuq.zznl);
        this.zzuq.zzso = this.zzuq.zzsg & this.zzuq.zznl;
        this.zzuq.zzso = this.zzuq.zznl ^ this.zzuq.zzso;
        this.zzuq.zznv = this.zzuq.zzso ^ this.zzuq.zznv;
        // zznv is cleared where zzqn is 1 after being inverted into it. For example, zzqn = 0b1100
        // and zznv = 0b1010 give 0b0100.
        this.zzuq.zznv = this.zzuq.zzqn & (~this.zzuq.zznv);
        this.zzuq.zzsf = this.zzuq.zzoo & (~this.zzuq.zzsf);
        this.zzuq.zzsf = this.zzuq.zzry ^ this.zzuq.zzsf;
        this.zzuq.zzsf = this.zzuq.zzse | this.zzuq.zzsf;
        this.zzuq.zzsf = this.zzuq.zzss ^ this.zzuq.zzsf;
        this.zzuq.zzsf = this.zzuq.zzpg & (~this.zzuq.zzsf);
        this.zzuq.zzsf = this.zzuq.zzsw ^ this.zzuq.zzsf;
        // zzpf is folded from the zzsf chain. The next block, up to zzrw, gates almost every value
        // by zzpf or by zzox, using the scratch values zzsm, zztz, zzua, zzuc, zzud and zzue
        // computed from zzoh at the start.
        this.zzuq.zzpf = this.zzuq.zzsf ^ this.zzuq.zzpf;
        this.zzuq.zzsm = this.zzuq.zzsm & this.zzuq.zzpf;
        this.zzuq.zzsm = this.zzuq.zzsz ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zzox & (~this.zzuq.zzsm);
        this.zzuq.zztz = this.zzuq.zzpf | this.zzuq.zztz;
        this.zzuq.zztz = this.zzuq.zzsz ^ this.zzuq.zztz;
        this.zzuq.zzqj = this.zzuq.zztz ^ this.zzuq.zzqj;
        this.zzuq.zzpi = this.zzuq.zzpi & (~this.zzuq.zzpf);
        this.zzuq.zzpi = this.zzuq.zzst ^ this.zzuq.zzpi;
        this.zzuq.zzpi = this.zzuq.zzox & this.zzuq.zzpi;
        this.zzuq.zztz = this.zzuq.zzua & this.zzuq.zzpf;
        this.zzuq.zztz = this.zzuq.zztg ^ this.zzuq.zztz;
        this.zzuq.zzsm = this.zzuq.zztz ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zzqn & (~this.zzuq.zzsm);
        this.zzuq.zzsm = this.zzuq.zzqj ^ this.zzuq.zzsm;
        // zzqk is folded from zzsm. That value combines zzqj with a zzqn-gated mix of zztz and
        // zzox, and zzqk is later the gate for the zzrr, zzsd, zzqh and zzts steps after zzoa
        // changes.
        this.zzuq.zzqk = this.zzuq.zzsm ^ this.zzuq.zzqk;
        this.zzuq.zzsm = this.zzuq.zzpf & this.zzuq.zzst;
        this.zzuq.zzsm = this.zzuq.zzpn ^ this.zzuq.zzsm;
        this.zzuq.zzuh = this.zzuq.zzpf & (~this.zzuq.zzuh);
        this.zzuq.zzuh = this.zzuq.zznk ^ this.zzuq.zzuh;
        this.zzuq.zzuh = this.zzuq.zzox & (~this.zzuq.zzuh);
        this.zzuq.zzue = this.zzuq.zzue & this.zzuq.zzpf;
        this.zzuq.zzue = this.zzuq.zzuc ^ this.zzuq.zzue;
        this.zzuq.zzue = this.zzuq.zzox & (~this.zzuq.zzue);
        this.zzuq.zzue = this.zzuq.zzsm ^ this.zzuq.zzue;
        this.zzuq.zzsm = this.zzuq.zzud & this.zzuq.zzpf;
        this.zzuq.zzsm = this.zzuq.zzuf ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zzox & this.zzuq.zzsm;
        this.zzuq.zzuf = this.zzuq.zzpf | this.zzuq.zzpn;
        this.zzuq.zzuf = this.zzuq.zzqt ^ this.zzuq.zzuf;
        this.zzuq.zzuc = this.zzuq.zzpf & (~this.zzuq.zzqt);
        this.zzuq.zzuc = this.zzuq.zztb ^ this.zzuq.zzuc;
        this.zzuq.zzuc = this.zzuq.zzox & this.zzuq.zzuc;
        this.zzuq.zzuc = this.zzuq.zzuf ^ this.zzuq.zzuc;
        this.zzuq.zzug = this.zzuq.zzug & (~this.zzuq.zzpf);
        this.zzuq.zzug = this.zzuq.zzst ^ this.zzuq.zzug;
        this.zzuq.zzua = this.zzuq.zzpf & (~this.zzuq.zzua);
        this.zzuq.zzua = this.zzuq.zzpn ^ this.zzuq.zzua;
        this.zzuq.zzuh = this.zzuq.zzua ^ this.zzuq.zzuh;
        this.zzuq.zzuh = this.zzuq.zzqn & (~this.zzuq.zzuh);
        this.zzuq.zzuh = this.zzuq.zzuc ^ this.zzuq.zzuh;
        // Here the operands are temp ^ persistent and the result is stored in zzuh. zzpg itself is
        // not updated, so zzuh becomes a long-lived value. zzuh is combined with zzny and zznq
        // later.
        this.zzuq.zzuh = this.zzuq.zzuh ^ this.zzuq.zzpg;
        this.zzuq.zzty = this.zzuq.zzpf & (~this.zzuq.zzty);
        this.zzuq.zzty = this.zzuq.zzqt ^ this.zzuq.zzty;
        this.zzuq.zzpi = this.zzuq.zzty ^ this.zzuq.zzpi;
        this.zzuq.zznu = this.zzuq.zznu & this.zzuq.zzpf;
        this.zzuq.zznu = this.zzuq.zzoy ^ this.zzuq.zznu;
        this.zzuq.zzsm = this.zzuq.zznu ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zzqn & (~this.zzuq.zzsm);
        this.zzuq.zzsm = this.zzuq.zzue ^ this.zzuq.zzsm;
        // zznm is folded from zzsm, which combines zznu, zzoy, zzqn and zzue. It is not read again
        // in this method.
        this.zzuq.zznm = this.zzuq.zzsm ^ this.zzuq.zznm;
        this.zzuq.zzud = this.zzuq.zzud & this.zzuq.zzpf;
        this.zzuq.zzud = this.zzuq.zzub ^ this.zzuq.zzud;
        this.zzuq.zzud = this.zzuq.zzox & (~this.zzuq.zzud);
        this.zzuq.zzud = this.zzuq.zzug ^ this.zzuq.zzud;
        this.zzuq.zzud = this.zzuq.zzqn & this.zzuq.zzud;
        this.zzuq.zzud = this.zzuq.zzpi ^ this.zzuq.zzud;
        // zzrw is folded from zzud. zzrw earlier gated several OR and AND-NOT steps, and the later
        // uses of zzrw in the zzoc section see this new value instead.
        this.zzuq.zzrw = this.zzuq.zzud ^ this.zzuq.zzrw;
        this.zzuq.zzqu = this.zzuq.zzoo & (~this.zzuq.zzqu);
        this.zzuq.zzqu = this.zzuq.zzps ^ this.zzuq.zzqu;
        this.zzuq.zzqu = this.zzuq.zzqu & (~this.zzuq.zzse);
        this.zzuq.zzps = this.zzuq.zzoo & (~this.zzuq.zzog);
        this.zzuq.zzps = this.zzuq.zzsl ^ this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zzps & this.zzuq.zzpe;
        this.zzuq.zzps = this.zzuq.zzsd ^ this.zzuq.zzps;
        this.zzuq.zzsd = this.zzuq.zzoo & (~this.zzuq.zztk);
        this.zzuq.zzsd = this.zzuq.zzrx ^ this.zzuq.zzsd;
        this.zzuq.zzrc = this.zzuq.zzsd ^ this.zzuq.zzrc;
        this.zzuq.zztm = this.zzuq.zzrc ^ this.zzuq.zztm;
        this.zzuq.zzph = this.zzuq.zztm ^ this.zzuq.zzph;
        // zzsb is folded from zzph, built from zztm and zzrc. zzsb already masked zznc at the
        // start, and after this fold it gates the zzte, zzpw, zzpy, zzrr, zztt and zztr chains in
        // the zzrp section.
        this.zzuq.zzsb = this.zzuq.zzph ^ this.zzuq.zzsb;
        this.zzuq.zzrx = this.zzuq.zzoo & this.zzuq.zzrx;
        this.zzuq.zzrx = this.zzuq.zzog ^ this.zzuq.zzrx;
        this.zzuq.zzrx = this.zzuq.zzpe | this.zzuq.zzrx;
        this.zzuq.zzrx = this.zzuq.zznf ^ this.zzuq.zzrx;
        this.zzuq.zzrx = this.zzuq.zzrx & (~this.zzuq.zzqa);
        this.zzuq.zzrx = this.zzuq.zzps ^ this.zzuq.zzrx;
        this.zzuq.zzqp = this.zzuq.zzrx ^ this.zzuq.zzqp;
        // zzrt is folded from zzqp. It is combined with zzoj and zzta on the next two lines, and
        // those results land in zzqp and zzrx.
        this.zzuq.zzrt = this.zzuq.zzqp ^ this.zzuq.zzrt;
        this.zzuq.zzqp = this.zzuq.zzrt | this.zzuq.zzoj;
        this.zzuq.zzrx = this.zzuq.zzta & (~this.zzuq.zzrt);
        this.zzuq.zzpq = this.zzuq.zzoo & (~this.zzuq.zzpq);
        this.zzuq.zzpq = this.zzuq.zzrz ^ this.zzuq.zzpq;
        this.zzuq.zzsa = this.zzuq.zzpq ^ this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzqa | this.zzuq.zzsa;
        this.zzuq.zzsa = this.zzuq.zzrj ^ this.zzuq.zzsa;
        this.zzuq.zzod = this.zzuq.zzsa ^ this.zzuq.zzod;
        // zzpl is folded from zzod. The following statements cross zzpl with zznj, zzon, zzoh,
        // zznr, zzsj, zzqc, zzpc and zztl to build the operands for the zzof section.
        this.zzuq.zzpl = this.zzuq.zzod ^ this.zzuq.zzpl;
        this.zzuq.zzod = this.zzuq.zzpl & (~this.zzuq.zznj);
        this.zzuq.zzsa = this.zzuq.zzpl & this.zzuq.zznj;
        this.zzuq.zzsa = this.zzuq.zzon ^ this.zzuq.zzsa;
        this.zzuq.zzrj = this.zzuq.zzpl & this.zzuq.zzsj;
        this.zzuq.zzpq = this.zzuq.zzpl & this.zzuq.zznj;
        this.zzuq.zzpq = this.zzuq.zzsn ^ this.zzuq.zzpq;
        // zzrz keeps the bits of zzoh that are clear in zzpl, and is read again once zznz is
        // known. zzps, zzsd, zzsl and zzud are set in the same way for that section.
        this.zzuq.zzrz = this.zzuq.zzoh & (~this.zzuq.zzpl);
        this.zzuq.zzps = this.zzuq.zzpl & (~this.zzuq.zznr);
        this.zzuq.zznf = this.zzuq.zzpl & this.zzuq.zzqc;
        this.zzuq.zznf = this.zzuq.zzsj ^ this.zzuq.zznf;
        this.zzuq.zzph = this.zzuq.zzpl & (~this.zzuq.zznj);
        this.zzuq.zzph = this.zzuq.zzsj ^ this.zzuq.zzph;
        this.zzuq.zztm = this.zzuq.zzpl & (~this.zzuq.zzon);
        this.zzuq.zztm = this.zzuq.zzsn ^ this.zzuq.zztm;
        this.zzuq.zzrc = this.zzuq.zzpc ^ this.zzuq.zzpl;
        this.zzuq.zzsd = this.zzuq.zzpl | this.zzuq.zzoh;
        this.zzuq.zzsl = this.zzuq.zzsd & (~this.zzuq.zzoh);
        this.zzuq.zzud = this.zzuq.zznr | this.zzuq.zzsd;
        this.zzuq.zzpi = this.zzuq.zzsd & (~this.zzuq.zznr);
        this.zzuq.zzug = this.zzuq.zzpl & this.zzuq.zzoh;
        this.zzuq.zzub = this.zzuq.zzoh & (~this.zzuq.zzug);
        this.zzuq.zzsm = this.zzuq.zzub & (~this.zzuq.zznr);
        this.zzuq.zzue = this.zzuq.zznr | this.zzuq.zzub;
        this.zzuq.zznu = this.zzuq.zzsn ^ this.zzuq.zzpl;
        this.zzuq.zzoy = this.zzuq.zzpl & this.zzuq.zznj;
        this.zzuq.zzty = this.zzuq.zzpl ^ this.zzuq.zzoh;
        this.zzuq.zzqt = this.zzuq.zzpl & (~this.zzuq.zzsj);
        this.zzuq.zzqt = this.zzuq.zznj ^ this.zzuq.zzqt;
        this.zzuq.zzpc = this.zzuq.zzpl & (~this.zzuq.zzpc);
        this.zzuq.zzpc = this.zzuq.zzon ^ this.zzuq.zzpc;
        this.zzuq.zzuc = this.zzuq.zzpl & this.zzuq.zzqc;
        this.zzuq.zzuc = this.zzuq.zznj ^ this.zzuq.zzuc;
        this.zzuq.zzua = this.zzuq.zzpl & (~this.zzuq.zzoh);
        this.zzuq.zzua = this.zzuq.zzua & (~this.zzuq.zznr);
        this.zzuq.zzst = this.zzuq.zzpl & this.zzuq.zztl;
        this.zzuq.zzst = this.zzuq.zzsj ^ this.zzuq.zzst;
        this.zzuq.zzuf = this.zzuq.zzpl & this.zzuq.zznj;
        this.zzuq.zzuf = this.zzuq.zzsj ^ this.zzuq.zzuf;
        // zzsj had served as zznj & zzon until zzuf consumed it. It is now free and takes zzrl ^
        // (zzoo & ~zzog) as the start of zzof's input.
        this.zzuq.zzsj = this.zzuq.zzoo & (~this.zzuq.zzog);
        this.zzuq.zzsj = this.zzuq.zzrl ^ this.zzuq.zzsj;
        this.zzuq.zzqu = this.zzuq.zzsj ^ this.zzuq.zzqu;
        this.zzuq.zznt = this.zzuq.zzqu ^ this.zzuq.zznt;
        // zzof is folded from zznt. Most of the following statements mask earlier pieces with &
        // ~zzof and then with & ~zzpd, and zzov gates the results.
        this.zzuq.zzof = this.zzuq.zznt ^ this.zzuq.zzof;
        this.zzuq.zznt = this.zzuq.zzof & (~this.zzuq.zznj);
        this.zzuq.zznt = this.zzuq.zzsa ^ this.zzuq.zznt;
        this.zzuq.zzuc = this.zzuq.zzuc & (~this.zzuq.zzof);
        this.zzuq.zzuc = this.zzuq.zznu ^ this.zzuq.zzuc;
        this.zzuq.zznu = this.zzuq.zzrj & (~this.zzuq.zzof);
        this.zzuq.zznu = this.zzuq.zzon ^ this.zzuq.zznu;
        this.zzuq.zznu = this.zzuq.zznu & (~this.zzuq.zzpd);
        this.zzuq.zzst = this.zzuq.zzst & (~this.zzuq.zzof);
        this.zzuq.zzst = this.zzuq.zzoy ^ this.zzuq.zzst;
        this.zzuq.zzsn = this.zzuq.zzsn | this.zzuq.zzof;
        this.zzuq.zzsn = this.zzuq.zzpq ^ this.zzuq.zzsn;
        this.zzuq.zzsn = this.zzuq.zzsn & (~this.zzuq.zzpd);
        this.zzuq.zzpq = this.zzuq.zzuf & (~this.zzuq.zzof);
        this.zzuq.zzpq = this.zzuq.zzqc ^ this.zzuq.zzpq;
        this.zzuq.zzpq = this.zzuq.zzpq & (~this.zzuq.zzpd);
        this.zzuq.zzqc = this.zzuq.zztl & (~this.zzuq.zzof);
        this.zzuq.zzqc = this.zzuq.zzuf ^ this.zzuq.zzqc;
        this.zzuq.zzqc = this.zzuq.zzqc & (~this.zzuq.zzpd);
        this.zzuq.zzqc = this.zzuq.zzst ^ this.zzuq.zzqc;
        this.zzuq.zzqc = this.zzuq.zzov & (~this.zzuq.zzqc);
        this.zzuq.zzst = this.zzuq.zzof & (~this.zzuq.zznj);
        this.zzuq.zzst = this.zzuq.zztl ^ this.zzuq.zzst;
        this.zzuq.zztl = this.zzuq.zznf & (~this.zzuq.zzof);
        this.zzuq.zztl = this.zzuq.zzpc ^ this.zzuq.zztl;
        this.zzuq.zzpq = this.zzuq.zztl ^ this.zzuq.zzpq;
        this.zzuq.zzpq = this.zzuq.zzov & (~this.zzuq.zzpq);
        this.zzuq.zztl = this.zzuq.zznx & (~this.zzuq.zzof);
        this.zzuq.zzpc = this.zzuq.zzof | this.zzuq.zzrc;
        this.zzuq.zzpc = this.zzuq.zzpc & (~this.zzuq.zzpd);
        this.zzuq.zztm = this.zzuq.zztm | this.zzuq.zzof;
        this.zzuq.zztm = this.zzuq.zzph ^ this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zzpd | this.zzuq.zztm;
        this.zzuq.zztm = this.zzuq.zznt ^ this.zzuq.zztm;
        this.zzuq.zzqc = this.zzuq.zztm ^ this.zzuq.zzqc;
        // zzne is folded from zzqc. That value joins the zztm chain, gated by zzof and zzpd, with
        // an zzov-gated term.
        this.zzuq.zzne = this.zzuq.zzqc ^ this.zzuq.zzne;
        this.zzuq.zzqc = this.zzuq.zzof & this.zzuq.zzod;
        this.zzuq.zzqc = this.zzuq.zzqc & (~this.zzuq.zzpd);
        this.zzuq.zzqc = this.zzuq.zzst ^ this.zzuq.zzqc;
        this.zzuq.zzqc = this.zzuq.zzov & (~this.zzuq.zzqc);
        this.zzuq.zzst = this.zzuq.zzqt & (~this.zzuq.zzof);
        this.zzuq.zzst = this.zzuq.zzsa ^ this.zzuq.zzst;
        this.zzuq.zzpc = this.zzuq.zzst ^ this.zzuq.zzpc;
        this.zzuq.zzpq = this.zzuq.zzpc ^ this.zzuq.zzpq;
        // zztf is folded from zzpq. It later acts with zzoi as a pair, giving the OR, AND-NOT and
        // XOR combinations used around zzqa.
        this.zzuq.zztf = this.zzuq.zzpq ^ this.zzuq.zztf;
        this.zzuq.zzrj = this.zzuq.zzof & (~this.zzuq.zzrj);
        this.zzuq.zzrj = this.zzuq.zzqt ^ this.zzuq.zzrj;
        this.zzuq.zznu = this.zzuq.zzrj ^ this.zzuq.zznu;
        this.zzuq.zzrc = this.zzuq.zzof & (~this.zzuq.zzrc);
        this.zzuq.zzrc = this.zzuq.zzsa ^ this.zzuq.zzrc;
        this.zzuq.zzsn = this.zzuq.zzrc ^ this.zzuq.zzsn;
        this.zzuq.zzsn = this.zzuq.zzov & (~this.zzuq.zzsn);
        this.zzuq.zzsn = this.zzuq.zznu ^ this.zzuq.zzsn;
        // zzng is folded from zzsn. It pairs with zzpa to give zzps, zzue, zzsl, zzub, zzug, zzua
        // and zzpq, and with zzoc later.
        this.zzuq.zzng = this.zzuq.zzsn ^ this.zzuq.zzng;
        this.zzuq.zzod = this.zzuq.zzof & this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zznf ^ this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzpd | this.zzuq.zzod;
        this.zzuq.zzod = this.zzuq.zzuc ^ this.zzuq.zzod;
        this.zzuq.zzqc = this.zzuq.zzod ^ this.zzuq.zzqc;
        // zzny is folded from zzqc. The lines after it split zzuh and zzny into OR, XOR and the
        // two AND-NOT halves. For example, zzuh = 0b1100 and zzny = 0b1010 give zzqc = 0b1110,
        // zzod = 0b0110, zzuc = 0b0100, zzsn = 0b0010 and zzrc = 0b1000.
        this.zzuq.zzny = this.zzuq.zzqc ^ this.zzuq.zzny;
        this.zzuq.zzqc = this.zzuq.zzuh | this.zzuq.zzny;
        this.zzuq.zzod = this.zzuq.zzuh ^ this.zzuq.zzny;
        this.zzuq.zzuc = this.zzuq.zzuh & (~this.zzuq.zzny);
        this.zzuq.zznf = this.zzuq.zzuc | this.zzuq.zzny;
        this.zzuq.zzsn = this.zzuq.zzny & (~this.zzuq.zzuh);
        this.zzuq.zznu = this.zzuq.zzny & (~this.zzuq.zzsn);
        this.zzuq.zzrc = this.zzuq.zzny & this.zzuq.zzuh;
        // Starts a strand from zznc as masked at the start of the method. It runs through zzpv,
        // zzrm, zzrp and zzqs into zzra and then folds into zzou.
        this.zzuq.zzpv = this.zzuq.zznc ^ this.zzuq.zzpv;
        this.zzuq.zzrm = this.zzuq.zzpv ^ this.zzuq.zzrm;
        this.zzuq.zzrm = this.zzuq.zzrp & (~this.zzuq.zzrm);
        this.zzuq.zzrm = this.zzuq.zzqs ^ this.zzuq.zzrm;
        this.zzuq.zzra = this.zzuq.zzrm ^ this.zzuq.zzra;
        this.zzuq.zzou = this.zzuq.zzra ^ this.zzuq.zzou;
        this.zzuq.zzra = this.zzuq.zzou & (~this.zzuq.zzse);
        // zzrm and zzra each receive zzou & ~zzse & ~zzru at this point. zzrm keeps it until it is
        // XORed with zzra later, while zzra is rewritten several times before then.
        this.zzuq.zzrm = this.zzuq.zzra & (~this.zzuq.zzru);
        this.zzuq.zzra = this.zzuq.zzra & (~this.zzuq.zzru);
        this.zzuq.zzqs = this.zzuq.zzse | this.zzuq.zzou;
        this.zzuq.zzpv = this.zzuq.zzru | this.zzuq.zzqs;
        this.zzuq.zzpv = this.zzuq.zzqs ^ this.zzuq.zzpv;
        this.zzuq.zzqg = this.zzuq.zzpv ^ this.zzuq.zzqg;
        this.zzuq.zzqg = this.zzuq.zzom | this.zzuq.zzqg;
        this.zzuq.zzpv = this.zzuq.zzqs & (~this.zzuq.zzse);
        this.zzuq.zzpv = this.zzuq.zzru | this.zzuq.zzpv;
        this.zzuq.zzra = this.zzuq.zzqs ^ this.zzuq.zzra;
        this.zzuq.zzra = this.zzuq.zzpg & (~this.zzuq.zzra);
        this.zzuq.zzra = this.zzuq.zzse ^ this.zzuq.zzra;
        this.zzuq.zzti = this.zzuq.zzra ^ this.zzuq.zzti;
        this.zzuq.zzti = this.zzuq.zzrg | this.zzuq.zzti;
        this.zzuq.zzra = this.zzuq.zzse & (~this.zzuq.zzou);
        this.zzuq.zzqx = this.zzuq.zzra ^ this.zzuq.zzqx;
        this.zzuq.zzqx = this.zzuq.zzpg & this.zzuq.zzqx;
        this.zzuq.zzqg = this.zzuq.zzqx ^ this.zzuq.zzqg;
        this.zzuq.zzqg = this.zzuq.zzqg & (~this.zzuq.zzrg);
        this.zzuq.zzqx = this.zzuq.zzra & (~this.zzuq.zzru);
        this.zzuq.zzqx = this.zzuq.zzqx & (~this.zzuq.zzpg);
        this.zzuq.zzqx = this.zzuq.zzom | this.zzuq.zzqx;
        this.zzuq.zzra = this.zzuq.zzra & (~this.zzuq.zzru);
        this.zzuq.zzra = this.zzuq.zzqs ^ this.zzuq.zzra;
        this.zzuq.zzqz = this.zzuq.zzra ^ this.zzuq.zzqz;
        this.zzuq.zzqz = this.zzuq.zzom | this.zzuq.zzqz;
        this.zzuq.zzra = this.zzuq.zzou ^ this.zzuq.zzse;
        this.zzuq.zznc = this.zzuq.zzru | this.zzuq.zzra;
        this.zzuq.zznc = this.zzuq.zzqs ^ this.zzuq.zznc;
        this.zzuq.zzsa = this.zzuq.zzpg & (~this.zzuq.zznc);
        this.zzuq.zzrm = this.zzuq.zzra ^ this.zzuq.zzrm;
        this.zzuq.zzrm = this.zzuq.zzpg | this.zzuq.zzrm;
        this.zzuq.zzrj = this.zzuq.zzou & this.zzuq.zzse;
        this.zzuq.zzpw = this.zzuq.zzrj ^ this.zzuq.zzpw;
        this.zzuq.zzpw = this.zzuq.zzom | this.zzuq.zzpw;
        this.zzuq.zzqt = this.zzuq.zzrj & (~this.zzuq.zzru);
        this.zzuq.zzqt = this.zzuq.zzqs ^ this.zzuq.zzqt;
        this.zzuq.zzqt = this.zzuq.zzom | this.zzuq.zzqt;
        this.zzuq.zzpq = this.zzuq.zzru | this.zzuq.zzrj;
        this.zzuq.zzpq = this.zzuq.zzrj ^ this.zzuq.zzpq;
        this.zzuq.zztj = this.zzuq.zzpq ^ this.zzuq.zztj;
        this.zzuq.zztj = this.zzuq.zzom | this.zzuq.zztj;
        this.zzuq.zzpq = this.zzuq.zzrj & this.zzuq.zzpg;
        this.zzuq.zzpc = this.zzuq.zzru | this.zzuq.zzrj;
        this.zzuq.zzpc = this.zzuq.zzra ^ this.zzuq.zzpc;
        this.zzuq.zzpq = this.zzuq.zzpc ^ this.zzuq.zzpq;
        this.zzuq.zzqx = this.zzuq.zzpq ^ this.zzuq.zzqx;
        this.zzuq.zzpq = this.zzuq.zzse & (~this.zzuq.zzrj);
        this.zzuq.zzpc = this.zzuq.zzru | this.zzuq.zzpq;
        this.zzuq.zzpc = this.zzuq.zzpg & (~this.zzuq.zzpc);
        this.zzuq.zzst = this.zzuq.zzru | this.zzuq.zzpq;
        this.zzuq.zzst = this.zzuq.zzqs ^ this.zzuq.zzst;
        this.zzuq.zzpc = this.zzuq.zzst ^ this.zzuq.zzpc;
        this.zzuq.zzqt = this.zzuq.zzpc ^ this.zzuq.zzqt;
        this.zzuq.zzqt = this.zzuq.zzqt & (~this.zzuq.zzrg);
        this.zzuq.zzpv = this.zzuq.zzpq ^ this.zzuq.zzpv;
        this.zzuq.zztc = this.zzuq.zzpv ^ this.zzuq.zztc;
        this.zzuq.zzpw = this.zzuq.zztc ^ this.zzuq.zzpw;
        this.zzuq.zzti = this.zzuq.zzpw ^ this.zzuq.zzti;
        // zznz is folded from zzti. That value combines zzra, zztc, zzpw and zzrg, with zzom and
        // zzpg as gates, and zznz then seeds the zzsd, zzty and zzpl combinations that follow.
        this.zzuq.zznz = this.zzuq.zzti ^ this.zzuq.zznz;
        this.zzuq.zzti = this.zzuq.zzsl ^ this.zzuq.zznz;
        this.zzuq.zzpw = this.zzuq.zznr | this.zzuq.zzti;
        this.zzuq.zztc = this.zzuq.zzti & this.zzuq.zznr;
        this.zzuq.zztc = this.zzuq.zzti ^ this.zzuq.zztc;
        this.zzuq.zztc = this.zzuq.zznj & (~this.zzuq.zztc);
        this.zzuq.zzti = this.zzuq.zznz & (~this.zzuq.zzug);
        this.zzuq.zzti = this.zzuq.zzsd ^ this.zzuq.zzti;
        this.zzuq.zzps = this.zzuq.zzti ^ this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zznj & (~this.zzuq.zzps);
        this.zzuq.zzpq = this.zzuq.zznz & this.zzuq.zzty;
        this.zzuq.zzpq = this.zzuq.zzsd ^ this.zzuq.zzpq;
        this.zzuq.zzpq = this.zzuq.zznr | this.zzuq.zzpq;
        this.zzuq.zzpc = this.zzuq.zznz & (~this.zzuq.zzsd);
        this.zzuq.zzpc = this.zzuq.zzrz ^ this.zzuq.zzpc;
        this.zzuq.zzpw = this.zzuq.zzpc ^ this.zzuq.zzpw;
        this.zzuq.zzpw = this.zzuq.zznj & (~this.zzuq.zzpw);
        this.zzuq.zzpc = this.zzuq.zznz & this.zzuq.zzpl;
        this.zzuq.zzpq = this.zzuq.zzpc ^ this.zzuq.zzpq;
        this.zzuq.zzpw = this.zzuq.zzpq ^ this.zzuq.zzpw;
        this.zzuq.zzpw = this.zzuq.zzop & this.zzuq.zzpw;
        this.zzuq.zzpq = this.zzuq.zznz & (~this.zzuq.zzug);
        this.zzuq.zzpq = this.zzuq.zzrz ^ this.zzuq.zzpq;
        this.zzuq.zzua = this.zzuq.zzpq ^ this.zzuq.zzua;
        this.zzuq.zzps = this.zzuq.zzua ^ this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zzop & this.zzuq.zzps;
        this.zzuq.zzua = this.zzuq.zznz & this.zzuq.zzpl;
        this.zzuq.zzua = this.zzuq.zzoh ^ this.zzuq.zzua;
        this.zzuq.zzsm = this.zzuq.zzua ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zznj & this.zzuq.zzsm;
        this.zzuq.zzua = this.zzuq.zznz & (~this.zzuq.zzsd);
        this.zzuq.zzua = this.zzuq.zzsl ^ this.zzuq.zzua;
        this.zzuq.zzsm = this.zzuq.zzua ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zzop & (~this.zzuq.zzsm);
        this.zzuq.zzty = this.zzuq.zznz & (~this.zzuq.zzty);
        this.zzuq.zzty = this.zzuq.zzug ^ this.zzuq.zzty;
        this.zzuq.zzpi = this.zzuq.zzty ^ this.zzuq.zzpi;
        this.zzuq.zzty = this.zzuq.zznz & this.zzuq.zzsd;
        this.zzuq.zzty = this.zzuq.zzub ^ this.zzuq.zzty;
        this.zzuq.zzue = this.zzuq.zzty ^ this.zzuq.zzue;
        this.zzuq.zzue = this.zzuq.zznj & this.zzuq.zzue;
        this.zzuq.zzqh = this.zzuq.zzty ^ this.zzuq.zzqh;
        this.zzuq.zzqf = this.zzuq.zzqh ^ this.zzuq.zzqf;
        this.zzuq.zzsm = this.zzuq.zzqf ^ this.zzuq.zzsm;
        this.zzuq.zzsm = this.zzuq.zzsm ^ this.zzuq.zzru;
        this.zzuq.zzqf = this.zzuq.zznz & this.zzuq.zzpl;
        this.zzuq.zzqf = this.zzuq.zzpl ^ this.zzuq.zzqf;
        this.zzuq.zzqf = this.zzuq.zzqf & this.zzuq.zznr;
        this.zzuq.zzqf = this.zzuq.zznj & (~this.zzuq.zzqf);
        this.zzuq.zzqf = this.zzuq.zzpi ^ this.zzuq.zzqf;
        this.zzuq.zzpi = this.zzuq.zznz & (~this.zzuq.zzsd);
        this.zzuq.zzpi = this.zzuq.zzsd ^ this.zzuq.zzpi;
        this.zzuq.zzud = this.zzuq.zzpi ^ this.zzuq.zzud;
        this.zzuq.zzud = this.zzuq.zznj & this.zzuq.zzud;
        this.zzuq.zzud = this.zzuq.zzop & (~this.zzuq.zzud);
        this.zzuq.zzud = this.zzuq.zzqf ^ this.zzuq.zzud;
        // zzoi is folded from zzud. The next lines derive zzud, zzqf and zzpi, each equal to zzoi
        // & ~zztf, plus zzsd and zzqh from zzoi and zztf. Those values are reused after zzoa is
        // folded.
        this.zzuq.zzoi = this.zzuq.zzud ^ this.zzuq.zzoi;
        this.zzuq.zzud = this.zzuq.zzoi & (~this.zzuq.zztf);
        this.zzuq.zzqf = this.zzuq.zzoi & (~this.zzuq.zztf);
        this.zzuq.zzpi = this.zzuq.zzoi & (~this.zzuq.zztf);
        this.zzuq.zzsd = this.zzuq.zztf | this.zzuq.zzoi;
        this.zzuq.zzsd = this.zzuq.zzoi ^ this.zzuq.zzsd;
        this.zzuq.zzqh = this.zzuq.zztf | this.zzuq.zzoi;
        this.zzuq.zzty = this.zzuq.zznz & (~this.zzuq.zzpl);
        this.zzuq.zzty = this.zzuq.zzsl ^ this.zzuq.zzty;
        this.zzuq.zzsl = this.zzuq.zzty ^ this.zzuq.zznr;
        this.zzuq.zzue = this.zzuq.zzsl ^ this.zzuq.zzue;
        this.zzuq.zzps = this.zzuq.zzue ^ this.zzuq.zzps;
        // zzpa is folded from zzps. Its truth-table pieces with zzng are computed right away,
        // because zzps and zzue are reused as scratch immediately after.
        this.zzuq.zzpa = this.zzuq.zzps ^ this.zzuq.zzpa;
        this.zzuq.zzps = this.zzuq.zzng | this.zzuq.zzpa;
        this.zzuq.zzue = this.zzuq.zzpa & this.zzuq.zzng;
        this.zzuq.zzsl = this.zzuq.zzpa ^ this.zzuq.zzng;
        this.zzuq.zzub = this.zzuq.zzng & (~this.zzuq.zzpa);
        this.zzuq.zzug = this.zzuq.zzng & (~this.zzuq.zzub);
        this.zzuq.zzua = this.zzuq.zzpa & (~this.zzuq.zzng);
        this.zzuq.zzpq = this.zzuq.zzng | this.zzuq.zzua;
        this.zzuq.zzty = this.zzuq.zznr | this.zzuq.zzty;
        this.zzuq.zzty = this.zzuq.zzti ^ this.zzuq.zzty;
        this.zzuq.zztc = this.zzuq.zzty ^ this.zzuq.zztc;
        this.zzuq.zzpw = this.zzuq.zztc ^ this.zzuq.zzpw;
        // zzpe is folded from zzpw. zzpw merges zzty and zztc, both built from zznz and gated by
        // zznj and zznr.
        this.zzuq.zzpe = this.zzuq.zzpw ^ this.zzuq.zzpe;
        this.zzuq.zzpv = this.zzuq.zzpg | this.zzuq.zzpv;
        this.zzuq.zzpv = this.zzuq.zznc ^ this.zzuq.zzpv;
        this.zzuq.zzpv = this.zzuq.zzpv & (~this.zzuq.zzom);
        this.zzuq.zzrj = this.zzuq.zzpg | this.zzuq.zzrj;
        this.zzuq.zztj = this.zzuq.zzrj ^ this.zzuq.zztj;
        this.zzuq.zztj = this.zzuq.zzrg | this.zzuq.zztj;
        this.zzuq.zztj = this.zzuq.zzqx ^ this.zzuq.zztj;
        // zzrp is folded from zztj. The following block combines zzrp with zzsg, zznn, zzth, zzor
        // and zzsb. zzrp had earlier gated zznv and zzrm using its entry value.
        this.zzuq.zzrp = this.zzuq.zztj ^ this.zzuq.zzrp;
        this.zzuq.zztj = this.zzuq.zzrp & (~this.zzuq.zzsg);
        this.zzuq.zzqx = this.zzuq.zztj & (~this.zzuq.zznn);
        this.zzuq.zzqx = this.zzuq.zzrp ^ this.zzuq.zzqx;
        this.zzuq.zzrj = this.zzuq.zzth | this.zzuq.zzqx;
        this.zzuq.zzrj = this.zzuq.zzrp ^ this.zzuq.zzrj;
        this.zzuq.zzrj = this.zzuq.zzor | this.zzuq.zzrj;
        this.zzuq.zzpg = this.zzuq.zztj & (~this.zzuq.zzth);
        this.zzuq.zznc = this.zzuq.zztj & (~this.zzuq.zzth);
        this.zzuq.zzte = this.zzuq.zzrp & (~this.zzuq.zzte);
        this.zzuq.zzte = this.zzuq.zznd ^ this.zzuq.zzte;
        this.zzuq.zznd = this.zzuq.zzsb & this.zzuq.zzte;
        this.zzuq.zzpw = this.zzuq.zzrp | this.zzuq.zzpr;
        this.zzuq.zzpw = this.zzuq.zzpw & (~this.zzuq.zzsb);
        this.zzuq.zzpw = this.zzuq.zzte ^ this.zzuq.zzpw;
        this.zzuq.zzte = this.zzuq.zzsg & (~this.zzuq.zzrp);
        this.zzuq.zztc = this.zzuq.zzte & (~this.zzuq.zznn);
        this.zzuq.zzty = this.zzuq.zztc & (~this.zzuq.zzth);
        this.zzuq.zztc = this.zzuq.zzth | this.zzuq.zztc;
        this.zzuq.zzsc = this.zzuq.zzrp | this.zzuq.zzsc;
        this.zzuq.zzsc = this.zzuq.zzpo ^ this.zzuq.zzsc;
        this.zzuq.zznd = this.zzuq.zzsc ^ this.zzuq.zznd;
        this.zzuq.zzsc = this.zzuq.zzsg | this.zzuq.zzrp;
        this.zzuq.zzti = this.zzuq.zznn | this.zzuq.zzsc;
        this.zzuq.zzrz = this.zzuq.zzth | this.zzuq.zzsc;
        this.zzuq.zzrz = this.zzuq.zzsc ^ this.zzuq.zzrz;
        this.zzuq.zzpc = this.zzuq.zzsc & (~this.zzuq.zznn);
        this.zzuq.zzpc = this.zzuq.zzsg ^ this.zzuq.zzpc;
        this.zzuq.zznc = this.zzuq.zzpc ^ this.zzuq.zznc;
        this.zzuq.zznc = this.zzuq.zzor | this.zzuq.zznc;
        this.zzuq.zzpc = this.zzuq.zzsc & (~this.zzuq.zznn);
        this.zzuq.zzst = this.zzuq.zzsc & (~this.zzuq.zznn);
        this.zzuq.zzqs = this.zzuq.zzsc & (~this.zzuq.zzrp);
        this.zzuq.zztm = this.zzuq.zznn | this.zzuq.zzqs;
        this.zzuq.zztm = this.zzuq.zztj ^ this.zzuq.zztm;
        this.zzuq.zznt = this.zzuq.zzsc & (~this.zzuq.zznn);
        this.zzuq.zznt = this.zzuq.zzth | this.zzuq.zznt;
        this.zzuq.zzto = this.zzuq.zzrp & this.zzuq.zzto;
        this.zzuq.zzto = this.zzuq.zzsb & (~this.zzuq.zzto);
        this.zzuq.zzph = this.zzuq.zzsg & this.zzuq.zzrp;
        this.zzuq.zzuf = this.zzuq.zzph & (~this.zzuq.zznn);
        this.zzuq.zzuf = this.zzuq.zzrp ^ this.zzuq.zzuf;
        this.zzuq.zzoy = this.zzuq.zzth | this.zzuq.zzuf;
        this.zzuq.zzuf = this.zzuq.zzuf & this.zzuq.zzth;
        this.zzuq.zzuf = this.zzuq.zzrp ^ this.zzuq.zzuf;
        this.zzuq.zzuf = this.zzuq.zzor | this.zzuq.zzuf;
        this.zzuq.zzqu = this.zzuq.zzrp & (~this.zzuq.zzph);
        this.zzuq.zzsj = this.zzuq.zznn | this.zzuq.zzqu;
        this.zzuq.zzsj = this.zzuq.zzsc ^ this.zzuq.zzsj;
        this.zzuq.zztc = this.zzuq.zzsj ^ this.zzuq.zztc;
        this.zzuq.zzrj = this.zzuq.zztc ^ this.zzuq.zzrj;
        this.zzuq.zzst = this.zzuq.zzqu ^ this.zzuq.zzst;
        this.zzuq.zzpx = this.zzuq.zzst ^ this.zzuq.zzpx;
        this.zzuq.zzpx = this.zzuq.zzpx & (~this.zzuq.zzor);
        this.zzuq.zzpx = this.zzuq.zzrz ^ this.zzuq.zzpx;
        this.zzuq.zzpx = this.zzuq.zzrk & (~this.zzuq.zzpx);
        this.zzuq.zzty = this.zzuq.zzph ^ this.zzuq.zzty;
        this.zzuq.zzrz = this.zzuq.zzph & (~this.zzuq.zznn);
        this.zzuq.zzrz = this.zzuq.zzte ^ this.zzuq.zzrz;
        this.zzuq.zzte = this.zzuq.zznn | this.zzuq.zzrp;
        this.zzuq.zzte = this.zzuq.zzsc ^ this.zzuq.zzte;
        this.zzuq.zzte = this.zzuq.zzth & (~this.zzuq.zzte);
        this.zzuq.zzte = this.zzuq.zzrp ^ this.zzuq.zzte;
        this.zzuq.zzte = this.zzuq.zzte & (~this.zzuq.zzor);
        this.zzuq.zzni = this.zzuq.zzni & (~this.zzuq.zzrp);
        this.zzuq.zzpy = this.zzuq.zzrp & this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zzqw ^ this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zzsb & this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zztw ^ this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zzth | this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zznd ^ this.zzuq.zzpy;
        // zzos is folded a second time, from the zzpy chain. The steps that gate by zzos from here
        // on, such as zzpy and zznd, and the zzoc section, see this new value rather than the
        // first fold.
        this.zzuq.zzos = this.zzuq.zzpy ^ this.zzuq.zzos;
        this.zzuq.zzpy = this.zzuq.zzos & (~this.zzuq.zzug);
        this.zzuq.zzpy = this.zzuq.zzpa ^ this.zzuq.zzpy;
        this.zzuq.zzpy = this.zzuq.zzrw | this.zzuq.zzpy;
        this.zzuq.zznd = this.zzuq.zzos & (~this.zzuq.zzua);
        this.zzuq.zztw = this.zzuq.zzsg ^ this.zzuq.zzrp;
        this.zzuq.zzqw = this.zzuq.zztw & (~this.zzuq.zznn);
        this.zzuq.zzqw = this.zzuq.zzph ^ this.zzuq.zzqw;
        this.zzuq.zzoy = this.zzuq.zzqw ^ this.zzuq.zzoy;
        this.zzuq.zzuf = this.zzuq.zzoy ^ this.zzuq.zzuf;
        this.zzuq.zzti = this.zzuq.zztw ^ this.zzuq.zzti;
        this.zzuq.zznt = this.zzuq.zzti ^ this.zzuq.zznt;
        this.zzuq.zznc = this.zzuq.zznt ^ this.zzuq.zznc;
        this.zzuq.zzpx = this.zzuq.zznc ^ this.zzuq.zzpx;
        // zznq is folded from zzpx. It is then combined with zzuh, zzny, zzsn, zzod, zzqc, zzuc
        // and zznf, and each result keeps zznq & x or zznq & ~x merged with a partner value.
        this.zzuq.zznq = this.zzuq.zzpx ^ this.zzuq.zznq;
        this.zzuq.zzpx = this.zzuq.zznq & this.zzuq.zzuh;
        this.zzuq.zzpx = this.zzuq.zzuh ^ this.zzuq.zzpx;
        this.zzuq.zznc = this.zzuq.zzqc ^ this.zzuq.zznq;
        this.zzuq.zznt = this.zzuq.zznq & this.zzuq.zzuh;
        this.zzuq.zznt = this.zzuq.zzny ^ this.zzuq.zznt;
        this.zzuq.zzti = this.zzuq.zznq & this.zzuq.zzsn;
        this.zzuq.zzoy = this.zzuq.zznq & (~this.zzuq.zzuh);
        this.zzuq.zzoy = this.zzuq.zzuh ^ this.zzuq.zzoy;
        this.zzuq.zzqw = this.zzuq.zznq & this.zzuq.zzny;
        this.zzuq.zzqw = this.zzuq.zzsn ^ this.zzuq.zzqw;
        this.zzuq.zzph = this.zzuq.zznq & this.zzuq.zzuc;
        this.zzuq.zzph = this.zzuq.zznf ^ this.zzuq.zzph;
        this.zzuq.zznf = this.zzuq.zznq & this.zzuq.zznf;
        this.zzuq.zznf = this.zzuq.zzrc ^ this.zzuq.zznf;
        this.zzuq.zzsc = this.zzuq.zznq & (~this.zzuq.zzod);
        this.zzuq.zzsc = this.zzuq.zzsn ^ this.zzuq.zzsc;
        this.zzuq.zzst = this.zzuq.zznq & (~this.zzuq.zzuh);
        this.zzuq.zzst = this.zzuq.zzny ^ this.zzuq.zzst;
        this.zzuq.zzqu = this.zzuq.zznq & (~this.zzuq.zzuh);
        this.zzuq.zzqu = this.zzuq.zzuc ^ this.zzuq.zzqu;
        this.zzuq.zztc = this.zzuq.zznq & this.zzuq.zzod;
        this.zzuq.zztc = this.zzuq.zzod ^ this.zzuq.zztc;
        this.zzuq.zzsj = this.zzuq.zznq & (~this.zzuq.zzqc);
        this.zzuq.zzsj = this.zzuq.zzrc ^ this.zzuq.zzsj;
        this.zzuq.zzrc = this.zzuq.zznq & this.zzuq.zzuh;
        this.zzuq.zzrc = this.zzuq.zzuc ^ this.zzuq.zzrc;
        this.zzuq.zzuc = this.zzuq.zztw & (~this.zzuq.zznn);
        this.zzuq.zzuc = this.zzuq.zztj ^ this.zzuq.zzuc;
        this.zzuq.zzpg = this.zzuq.zzuc ^ this.zzuq.zzpg;
        this.zzuq.zzpg = this.zzuq.zzpg & (~this.zzuq.zzor);
        this.zzuq.zzpg = this.zzuq.zzrk & (~this.zzuq.zzpg);
        this.zzuq.zzuc = this.zzuq.zzth | this.zzuq.zztw;
        this.zzuq.zzuc = this.zzuq.zzqx ^ this.zzuq.zzuc;
        this.zzuq.zzuc = this.zzuq.zzuc & (~this.zzuq.zzor);
        this.zzuq.zzuc = this.zzuq.zzty ^ this.zzuq.zzuc;
        this.zzuq.zzuc = this.zzuq.zzrk & this.zzuq.zzuc;
        this.zzuq.zzuc = this.zzuq.zzrj ^ this.zzuq.zzuc;
        // zzrd is folded from zzuc. It is not read again in this method.
        this.zzuq.zzrd = this.zzuq.zzuc ^ this.zzuq.zzrd;
        this.zzuq.zzpc = this.zzuq.zztw ^ this.zzuq.zzpc;
        this.zzuq.zzpc = this.zzuq.zzth | this.zzuq.zzpc;
        this.zzuq.zzpc = this.zzuq.zztm ^ this.zzuq.zzpc;
        this.zzuq.zzte = this.zzuq.zzpc ^ this.zzuq.zzte;
        this.zzuq.zzpg = this.zzuq.zzte ^ this.zzuq.zzpg;
        // zzom is folded from zzpg. zzom was an OR gate in the zzou section, so those earlier
        // steps used its previous value.
        this.zzuq.zzom = this.zzuq.zzpg ^ this.zzuq.zzom;
        this.zzuq.zzts = this.zzuq.zzts & (~this.zzuq.zzrp);
        this.zzuq.zzqr = this.zzuq.zzrp & this.zzuq.zzqr;
        this.zzuq.zzqr = this.zzuq.zzsb & this.zzuq.zzqr;
        this.zzuq.zzrr = this.zzuq.zzrp & (~this.zzuq.zzrr);
        this.zzuq.zzrr = this.zzuq.zztx ^ this.zzuq.zzrr;
        this.zzuq.zzrr = this.zzuq.zzsb & this.zzuq.zzrr;
        this.zzuq.zzrr = this.zzuq.zzni ^ this.zzuq.zzrr;
        this.zzuq.zzrr = this.zzuq.zzth | this.zzuq.zzrr;
        this.zzuq.zztt = this.zzuq.zzrp & this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzqv ^ this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzsb & this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzts ^ this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzth | this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzpw ^ this.zzuq.zztt;
        // zzoo is folded a second time, from zztt. Later statements no longer read zzoo in this
        // method.
        this.zzuq.zzoo = this.zzuq.zztt ^ this.zzuq.zzoo;
        this.zzuq.zztt = this.zzuq.zzth | this.zzuq.zzrp;
        this.zzuq.zztt = this.zzuq.zzrz ^ this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzor | this.zzuq.zztt;
        this.zzuq.zztu = this.zzuq.zzrp & (~this.zzuq.zztu);
        this.zzuq.zztu = this.zzuq.zzpk ^ this.zzuq.zztu;
        this.zzuq.zzpk = this.zzuq.zznn | this.zzuq.zzrp;
        this.zzuq.zzpk = this.zzuq.zzth | this.zzuq.zzpk;
        this.zzuq.zzpk = this.zzuq.zzqs ^ this.zzuq.zzpk;
        this.zzuq.zztt = this.zzuq.zzpk ^ this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzrk & (~this.zzuq.zztt);
        this.zzuq.zztt = this.zzuq.zzuf ^ this.zzuq.zztt;
        // zzqa is folded from zztt. With zzoi and zztf it then produces zztt, zzuf, zzpk, zzqs,
        // zzrz, zzpw, zzts, zzqv, zzud, zzni, zztx, zzpg, zzte and zzpi for the zzoa steps.
        this.zzuq.zzqa = this.zzuq.zztt ^ this.zzuq.zzqa;
        this.zzuq.zztt = this.zzuq.zzoi | this.zzuq.zzqa;
        this.zzuq.zzuf = this.zzuq.zztf | this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zztf | this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zzqa ^ this.zzuq.zztt;
        this.zzuq.zzpk = this.zzuq.zzqa ^ this.zzuq.zzoi;
        this.zzuq.zzqs = this.zzuq.zztf | this.zzuq.zzpk;
        this.zzuq.zzrz = this.zzuq.zzpk & (~this.zzuq.zztf);
        this.zzuq.zzpw = this.zzuq.zzpk ^ this.zzuq.zztf;
        this.zzuq.zzts = this.zzuq.zzoi & (~this.zzuq.zzqa);
        this.zzuq.zzqv = this.zzuq.zzoi & (~this.zzuq.zzts);
        this.zzuq.zzqv = this.zzuq.zztf | this.zzuq.zzqv;
        this.zzuq.zzqv = this.zzuq.zzts ^ this.zzuq.zzqv;
        this.zzuq.zzud = this.zzuq.zzts ^ this.zzuq.zzud;
        this.zzuq.zzrz = this.zzuq.zzts ^ this.zzuq.zzrz;
        this.zzuq.zzni = this.zzuq.zzqa & this.zzuq.zzoi;
        this.zzuq.zzni = this.zzuq.zzni ^ this.zzuq.zztf;
        this.zzuq.zztx = this.zzuq.zzqa & (~this.zzuq.zzoi);
        this.zzuq.zzpg = this.zzuq.zzoi | this.zzuq.zztx;
        this.zzuq.zzqs = this.zzuq.zzpg ^ this.zzuq.zzqs;
        this.zzuq.zzpg = this.zzuq.zzpg & (~this.zzuq.zztf);
        this.zzuq.zzpg = this.zzuq.zzqa ^ this.zzuq.zzpg;
        this.zzuq.zzte = this.zzuq.zztf | this.zzuq.zztx;
        this.zzuq.zzte = this.zzuq.zzpk ^ this.zzuq.zzte;
        this.zzuq.zzpk = this.zzuq.zztx & (~this.zzuq.zztf);
        this.zzuq.zzpi = this.zzuq.zztx ^ this.zzuq.zzpi;
        this.zzuq.zztr = this.zzuq.zzrp & (~this.zzuq.zztr);
        this.zzuq.zztr = this.zzuq.zzta ^ this.zzuq.zztr;
        this.zzuq.zztr = this.zzuq.zzsb & (~this.zzuq.zztr);
        this.zzuq.zztr = this.zzuq.zztu ^ this.zzuq.zztr;
        this.zzuq.zzrr = this.zzuq.zztr ^ this.zzuq.zzrr;
        // zzoa is folded from zzrr. Its entry value was read by the zzsr fold at the top of the
        // method, and everything below uses this updated zzoa.
        this.zzuq.zzoa = this.zzuq.zzrr ^ this.zzuq.zzoa;
        this.zzuq.zztt = this.zzuq.zztt & (~this.zzuq.zzoa);
        this.zzuq.zztt = this.zzuq.zzpw ^ this.zzuq.zztt;
        this.zzuq.zzrr = this.zzuq.zzsd & this.zzuq.zzoa;
        this.zzuq.zzrr = this.zzuq.zzqh ^ this.zzuq.zzrr;
        // zzrr is gated by zzqk, keeping bits that are set in zzqk and clear in the value just
        // built. The same qk & ~x gating recurs for zzsd, zzqh, zzts, zzni and zzpi.
        this.zzuq.zzrr = this.zzuq.zzqk & (~this.zzuq.zzrr);
        this.zzuq.zzpg = this.zzuq.zzoa | this.zzuq.zzpg;
        this.zzuq.zzqf = this.zzuq.zzoa & (~this.zzuq.zzqf);
        this.zzuq.zzqf = this.zzuq.zzqs ^ this.zzuq.zzqf;
        this.zzuq.zzsd = this.zzuq.zzsd & this.zzuq.zzoa;
        this.zzuq.zzsd = this.zzuq.zzuf ^ this.zzuq.zzsd;
        this.zzuq.zzrr = this.zzuq.zzsd ^ this.zzuq.zzrr;
        this.zzuq.zzsd = this.zzuq.zzts & (~this.zzuq.zzoa);
        this.zzuq.zzsd = this.zzuq.zzts ^ this.zzuq.zzsd;
        this.zzuq.zzsd = this.zzuq.zzqk & (~this.zzuq.zzsd);
        this.zzuq.zzsd = this.zzuq.zzqf ^ this.zzuq.zzsd;
        this.zzuq.zzte = this.zzuq.zzoa & (~this.zzuq.zzte);
        this.zzuq.zzte = this.zzuq.zzpw ^ this.zzuq.zzte;
        this.zzuq.zzqh = this.zzuq.zzoa & (~this.zzuq.zzqh);
        this.zzuq.zzqh = this.zzuq.zzrz ^ this.zzuq.zzqh;
        this.zzuq.zzqh = this.zzuq.zzqk & (~this.zzuq.zzqh);
        this.zzuq.zzqh = this.zzuq.zzpg ^ this.zzuq.zzqh;
        this.zzuq.zzts = this.zzuq.zzoa & (~this.zzuq.zzts);
        this.zzuq.zzts = this.zzuq.zzqa ^ this.zzuq.zzts;
        this.zzuq.zzts = this.zzuq.zzqk & (~this.zzuq.zzts);
        this.zzuq.zzts = this.zzuq.zztt ^ this.zzuq.zzts;
        this.zzuq.zzqv = this.zzuq.zzqv ^ this.zzuq.zzoa;
        this.zzuq.zztt = this.zzuq.zzoa & (~this.zzuq.zzni);
        this.zzuq.zztt = this.zzuq.zzqa ^ this.zzuq.zztt;
        this.zzuq.zztt = this.zzuq.zztt & this.zzuq.zzqk;
        this.zzuq.zztt = this.zzuq.zzqv ^ this.zzuq.zztt;
        this.zzuq.zzni = this.zzuq.zzoa | this.zzuq.zzni;
        this.zzuq.zzni = this.zzuq.zzpw ^ this.zzuq.zzni;
        this.zzuq.zzni = this.zzuq.zzqk & (~this.zzuq.zzni);
        this.zzuq.zzpw = this.zzuq.zzoi | this.zzuq.zzoa;
        this.zzuq.zzpi = this.zzuq.zzpi & this.zzuq.zzoa;
        this.zzuq.zzpi = this.zzuq.zzud ^ this.zzuq.zzpi;
        this.zzuq.zzpi = this.zzuq.zzqk & (~this.zzuq.zzpi);
        this.zzuq.zzpi = this.zzuq.zzte ^ this.zzuq.zzpi;
        this.zzuq.zzte = this.zzuq.zzoa & (~this.zzuq.zzoi);
        this.zzuq.zzpk = this.zzuq.zzpk & this.zzuq.zzoa;
        this.zzuq.zzpk = this.zzuq.zzoi ^ this.zzuq.zzpk;
        this.zzuq.zzni = this.zzuq.zzpk ^ this.zzuq.zzni;
        this.zzuq.zzpk = this.zzuq.zzoa & (~this.zzuq.zzoi);
        this.zzuq.zztv = this.zzuq.zzrp & this.zzuq.zztv;
        this.zzuq.zztv = this.zzuq.zzsi ^ this.zzuq.zztv;
        this.zzuq.zzqr = this.zzuq.zztv ^ this.zzuq.zzqr;
        this.zzuq.zzqr = this.zzuq.zzqr & (~this.zzuq.zzth);
        this.zzuq.zzpo = this.zzuq.zzrp & (~this.zzuq.zzpo);
        this.zzuq.zzpo = this.zzuq.zztn ^ this.zzuq.zzpo;
        this.zzuq.zzto = this.zzuq.zzpo ^ this.zzuq.zzto;
        this.zzuq.zzqr = this.zzuq.zzto ^ this.zzuq.zzqr;
        // zzqr ends as zzqr ^ zzou. Like the earlier zzuh step, this leaves zzou unchanged.
        this.zzuq.zzqr = this.zzuq.zzqr ^ this.zzuq.zzou;
        this.zzuq.zzru = this.zzuq.zzou & (~this.zzuq.zzru);
        this.zzuq.zzru = this.zzuq.zzra ^ this.zzuq.zzru;
        this.zzuq.zzrm = this.zzuq.zzru ^ this.zzuq.zzrm;
        this.zzuq.zzpv = this.zzuq.zzrm ^ this.zzuq.zzpv;
        this.zzuq.zzqt = this.zzuq.zzpv ^ this.zzuq.zzqt;
        // zzrn is folded from zzqt. It is then split against zznl and zzsg into zzqt, zzpv, zzrm,
        // zzra and zzqy, and zzpn gates each of these.
        this.zzuq.zzrn = this.zzuq.zzqt ^ this.zzuq.zzrn;
        this.zzuq.zzqt = this.zzuq.zznl & (~this.zzuq.zzrn);
        this.zzuq.zzpv = this.zzuq.zzsg & this.zzuq.zzqt;
        this.zzuq.zzrm = this.zzuq.zzrn & this.zzuq.zznl;
        this.zzuq.zzra = this.zzuq.zzsg & this.zzuq.zzrm;
        this.zzuq.zzra = this.zzuq.zzqt ^ this.zzuq.zzra;
        this.zzuq.zzra = this.zzuq.zzpn | this.zzuq.zzra;
        this.zzuq.zzqt = this.zzuq.zznl | this.zzuq.zzrn;
        this.zzuq.zzqt = this.zzuq.zzsg & (~this.zzuq.zzqt);
        this.zzuq.zzqt = this.zzuq.zzqt & this.zzuq.zzpn;
        this.zzuq.zzqt = this.zzuq.zzqy ^ this.zzuq.zzqt;
        this.zzuq.zzqy = this.zzuq.zzrn & (~this.zzuq.zznl);
        this.zzuq.zzou = this.zzuq.zzsg & this.zzuq.zzqy;
        this.zzuq.zzou = this.zzuq.zzqy ^ this.zzuq.zzou;
        this.zzuq.zzou = this.zzuq.zzou & this.zzuq.zzpn;
        this.zzuq.zzpv = this.zzuq.zzqy ^ this.zzuq.zzpv;
        this.zzuq.zzto = this.zzuq.zzpn | this.zzuq.zzpv;
        this.zzuq.zzpv = this.zzuq.zzpv & this.zzuq.zzpn;
        this.zzuq.zzqy = this.zzuq.zznl | this.zzuq.zzqy;
        this.zzuq.zzpo = this.zzuq.zzsg & this.zzuq.zzqy;
        this.zzuq.zzpo = this.zzuq.zzrm ^ this.zzuq.zzpo;
        this.zzuq.zzpv = this.zzuq.zzpo ^ this.zzuq.zzpv;
        this.zzuq.zzqy = this.zzuq.zzqy ^ this.zzuq.zzsg;
        this.zzuq.zzqy = this.zzuq.zzpn & this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzso ^ this.zzuq.zzqy;
        this.zzuq.zzqy = this.zzuq.zzqn & (~this.zzuq.zzqy);
        this.zzuq.zzso = this.zzuq.zzrn & (~this.zzuq.zzpn);
        this.zzuq.zzso = this.zzuq.zzsu ^ this.zzuq.zzso;
        this.zzuq.zzso = this.zzuq.zzqn & (~this.zzuq.zzso);
        this.zzuq.zzso = this.zzuq.zzpv ^ this.zzuq.zzso;
        this.zzuq.zzso = this.zzuq.zzso & (~this.zzuq.zzrk);
        this.zzuq.zzpv = this.zzuq.zzrn ^ this.zzuq.zznl;
        this.zzuq.zzsq = this.zzuq.zzpv ^ this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzqn & this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzqt ^ this.zzuq.zzsq;
        this.zzuq.zzqt = this.zzuq.zzsg & (~this.zzuq.zzpv);
        this.zzuq.zzqt = this.zzuq.zznl ^ this.zzuq.zzqt;
        this.zzuq.zzsu = this.zzuq.zzpn | this.zzuq.zzqt;
        this.zzuq.zzqt = this.zzuq.zzpn | this.zzuq.zzqt;
        this.zzuq.zzpo = this.zzuq.zzsg & (~this.zzuq.zzpv);
        this.zzuq.zzpo = this.zzuq.zzrn ^ this.zzuq.zzpo;
        this.zzuq.zzqt = this.zzuq.zzpo ^ this.zzuq.zzqt;
        this.zzuq.zzqt = this.zzuq.zzqn & (~this.zzuq.zzqt);
        this.zzuq.zzqt = this.zzuq.zzto ^ this.zzuq.zzqt;
        this.zzuq.zzqt = this.zzuq.zzqt & (~this.zzuq.zzrk);
        this.zzuq.zzto = this.zzuq.zzsg & (~this.zzuq.zzpv);
        this.zzuq.zzto = this.zzuq.zzpn | this.zzuq.zzto;
        this.zzuq.zzrm = this.zzuq.zzsg & (~this.zzuq.zzrn);
        this.zzuq.zzrm = this.zzuq.zzpv ^ this.zzuq.zzrm;
        this.zzuq.zzrm = this.zzuq.zzrm ^ this.zzuq.zzpn;
        this.zzuq.zzsk = this.zzuq.zzrn ^ this.zzuq.zzsk;
        this.zzuq.zzra = this.zzuq.zzsk ^ this.zzuq.zzra;
        this.zzuq.zznv = this.zzuq.zzra ^ this.zzuq.zznv;
        this.zzuq.zzqt = this.zzuq.zznv ^ this.zzuq.zzqt;
        // zzog is folded from zzqt, and zznt is masked by it right away. The next assignment
        // overwrites zzqt, so both reads of the value just built come first.
        this.zzuq.zzog = this.zzuq.zzqt ^ this.zzuq.zzog;
        this.zzuq.zznt = this.zzuq.zznt & (~this.zzuq.zzog);
        this.zzuq.zzqt = this.zzuq.zzqn & this.zzuq.zzsk;
        this.zzuq.zzqt = this.zzuq.zzrm ^ this.zzuq.zzqt;
        this.zzuq.zzso = this.zzuq.zzqt ^ this.zzuq.zzso;
        // zzoq is folded from zzso. It then forms truth-table pieces with the updated zzoa and
        // zzoi: zzso, zzqt, zzrm, zznv, zzra, zztn, zztv, zzsi, zzpk, zzud, zzqv, zzpw, zzpg,
        // zzrz, zzqf, zzuf, zzqs and zztr.
        this.zzuq.zzoq = this.zzuq.zzso ^ this.zzuq.zzoq;
        this.zzuq.zzso = this.zzuq.zzoq ^ this.zzuq.zzoa;
        this.zzuq.zzqt = this.zzuq.zzoi | this.zzuq.zzoq;
        this.zzuq.zzqt = this.zzuq.zzso ^ this.zzuq.zzqt;
        this.zzuq.zzrm = this.zzuq.zzoq & (~this.zzuq.zzoa);
        this.zzuq.zznv = this.zzuq.zzrm & (~this.zzuq.zzoi);
        this.zzuq.zzra = this.zzuq.zzrm & (~this.zzuq.zzoi);
        this.zzuq.zztn = this.zzuq.zzoa | this.zzuq.zzrm;
        this.zzuq.zztv = this.zzuq.zztn & (~this.zzuq.zzoi);
        this.zzuq.zzsi = this.zzuq.zztn & (~this.zzuq.zzoi);
        this.zzuq.zzsi = this.zzuq.zzoa ^ this.zzuq.zzsi;
        this.zzuq.zzpk = this.zzuq.zzrm ^ this.zzuq.zzpk;
        this.zzuq.zzud = this.zzuq.zzrm & (~this.zzuq.zzoi);
        this.zzuq.zzud = this.zzuq.zzoa ^ this.zzuq.zzud;
        this.zzuq.zzqv = this.zzuq.zzoq | this.zzuq.zzoa;
        this.zzuq.zzpw = this.zzuq.zzqv ^ this.zzuq.zzpw;
        this.zzuq.zzqv = this.zzuq.zzoq & (~this.zzuq.zzoi);
        this.zzuq.zzpg = this.zzuq.zzoa & (~this.zzuq.zzoq);
        this.zzuq.zzra = this.zzuq.zzpg ^ this.zzuq.zzra;
        this.zzuq.zzrz = this.zzuq.zzoa & (~this.zzuq.zzpg);
        this.zzuq.zztv = this.zzuq.zzrz ^ this.zzuq.zztv;
        this.zzuq.zzqf = this.zzuq.zzoi | this.zzuq.zzrz;
        this.zzuq.zzqf = this.zzuq.zzpg ^ this.zzuq.zzqf;
        this.zzuq.zzuf = this.zzuq.zzpg & (~this.zzuq.zzoi);
        this.zzuq.zzuf = this.zzuq.zztn ^ this.zzuq.zzuf;
        this.zzuq.zztn = this.zzuq.zzpg ^ this.zzuq.zzoi;
        this.zzuq.zzqs = this.zzuq.zzoq & (~this.zzuq.zzoi);
        this.zzuq.zzqs = this.zzuq.zzoq ^ this.zzuq.zzqs;
        this.zzuq.zztr = this.zzuq.zzoq & this.zzuq.zzoa;
        this.zzuq.zztr = this.zzuq.zztr & (~this.zzuq.zzoi);
        this.zzuq.zztr = this.zzuq.zzrz ^ this.zzuq.zztr;
        this.zzuq.zzsu = this.zzuq.zzsk ^ this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzqn & this.zzuq.zzsu;
        this.zzuq.zzto = this.zzuq.zzsk ^ this.zzuq.zzto;
        this.zzuq.zzsu = this.zzuq.zzto ^ this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzsu | this.zzuq.zzrk;
        this.zzuq.zzsu = this.zzuq.zzsq ^ this.zzuq.zzsu;
        // zzno is folded from zzsu. That value combines zzsq with zzrk, zzqn, zzsk and zzto.
        this.zzuq.zzno = this.zzuq.zzsu ^ this.zzuq.zzno;
        this.zzuq.zzsu = this.zzuq.zzsg & this.zzuq.zzrn;
        this.zzuq.zzsu = this.zzuq.zzpv ^ this.zzuq.zzsu;
        this.zzuq.zzpv = this.zzuq.zzpn & this.zzuq.zzsu;
        this.zzuq.zzpv = this.zzuq.zzsk ^ this.zzuq.zzpv;
        this.zzuq.zzqy = this.zzuq.zzpv ^ this.zzuq.zzqy;
        this.zzuq.zzsu = this.zzuq.zzpn & (~this.zzuq.zzsu);
        this.zzuq.zzsu = this.zzuq.zzpo ^ this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzqn & this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzou ^ this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzrk | this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzqy ^ this.zzuq.zzsu;
        // zzoc is folded from zzsu. The closing statements combine zzoc with zzng, zzua, zzsl,
        // zzub and zzpa, gate the results by the second zzos fold, and in places clear them with
        // ~zzrw.
        this.zzuq.zzoc = this.zzuq.zzsu ^ this.zzuq.zzoc;
        this.zzuq.zzsu = this.zzuq.zzoc & this.zzuq.zzng;
        this.zzuq.zzsu = this.zzuq.zzng ^ this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzos & (~this.zzuq.zzsu);
        this.zzuq.zzqy = this.zzuq.zzoc & this.zzuq.zzua;
        this.zzuq.zzqy = this.zzuq.zzng ^ this.zzuq.zzqy;
        this.zzuq.zzou = this.zzuq.zzos & (~this.zzuq.zzqy);
        this.zzuq.zzqy = this.zzuq.zzos & (~this.zzuq.zzqy);
        this.zzuq.zzpo = this.zzuq.zzng ^ this.zzuq.zzoc;
        this.zzuq.zzpo = this.zzuq.zzos & (~this.zzuq.zzpo);
        this.zzuq.zzpv = this.zzuq.zzoc & this.zzuq.zzsl;
        this.zzuq.zzpv = this.zzuq.zzsl ^ this.zzuq.zzpv;
        this.zzuq.zzsk = this.zzuq.zzos & (~this.zzuq.zzoc);
        this.zzuq.zzsq = this.zzuq.zzoc & this.zzuq.zzng;
        this.zzuq.zzsq = this.zzuq.zzug ^ this.zzuq.zzsq;
        this.zzuq.zzsq = this.zzuq.zzos & (~this.zzuq.zzsq);
        this.zzuq.zzto = this.zzuq.zzoc & (~this.zzuq.zzua);
        this.zzuq.zzto = this.zzuq.zzub ^ this.zzuq.zzto;
        this.zzuq.zzsk = this.zzuq.zzto ^ this.zzuq.zzsk;
        this.zzuq.zzsu = this.zzuq.zzto ^ this.zzuq.zzsu;
        this.zzuq.zzsu = this.zzuq.zzsu & (~this.zzuq.zzrw);
        this.zzuq.zzto = this.zzuq.zzoc & (~this.zzuq.zzng);
        this.zzuq.zzto = this.zzuq.zzub ^ this.zzuq.zzto;
        this.zzuq.zzto = this.zzuq.zzos & this.zzuq.zzto;
        this.zzuq.zzrz = this.zzuq.zzoc & this.zzuq.zzub;
        this.zzuq.zzrz = this.zzuq.zzub ^ this.zzuq.zzrz;
        this.zzuq.zztu = this.zzuq.zzoc & (~this.zzuq.zzub);
        this.zzuq.zztu = this.zzuq.zzpa ^ this.zzuq.zztu;
        this.zzuq.zzpo = this.zzuq.zztu ^ this.zzuq.zzpo;
        this.zzuq.zzpo = this.zzuq.zzpo & (~this.zzuq.zzrw);
        this.zzuq.zzps = this.zzuq.zzoc & (~this.zzuq.zzps);
        this.zzuq.zzps = this.zzuq.zzps & (~this.zzuq.zzos);
        this.zzuq.zzps = this.zzuq.zzrw | this.zzuq.zzps;
        this.zzuq.zzps = this.zzuq.zzsk ^ this.zzuq.zzps;
        this.zzuq.zzsk = this.zzuq.zzoc & this.zzuq.zzpa;
        this.zzuq.zzsk = this.zzuq.zzug ^ this.zzuq.zzsk;
        this.zzuq.zzsk = this.zzuq.zzos & (~this.zzuq.zzsk);
        this.zzuq.zztu = this.zzuq.zzoc & this.zzuq.zzng;
        this.zzuq.zztu = this.zzuq.zzos & (~this.zzuq.zztu);
        this.zzuq.zztu = this.zzuq.zzpv ^ this.zzuq.zztu;
        this.zzuq.zztu = this.zzuq.zztu & (~this.zzuq.zzrw);
        // zztx starts as zzoc & ~zzub and is folded with zzng. It then enters zznd and finally
        // zzpy.
        this.zzuq.zztx = this.zzuq.zzoc & (~this.zzuq.zzub);
        this.zzuq.zztx = this.zzuq.zzng ^ this.zzuq.zztx;
        this.zzuq.zznd = this.zzuq.zztx ^ this.zzuq.zznd;
        // Final step. zzpy, already holding zzos, zzug and zzpa merged with zzrw, is folded with
        // the last zznd. Nothing is returned; results exist only as the updated fields of the
        // shared state.
        this.zzuq.zzpy = this.zzuq.zznd ^ this.zzuq.zzpy;
    }

    /**
     * Package-visible constructor. It delegates to the private one, so the new instance references
     * the given state object itself. It does nothing with the byte argument.
     */
    zzda(zzcp state, byte marker) {
        this(state);
    }
}
